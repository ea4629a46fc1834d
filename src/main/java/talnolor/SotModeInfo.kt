/*
 * Holds one SotMode with optional title, subtitle and description texts.
 */
package talnolor

import de.talnolor.data.TalnolorDataTypes

class SotModeInfo(val mode: TalnolorDataTypes.SotMode, val title: String?, val subtitle: String?, val description: String?)
