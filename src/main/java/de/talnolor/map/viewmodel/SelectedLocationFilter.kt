/*
 * Passes the selected location through only when loading is true, and a null or false flag yields
 * null.
 */
package de.talnolor.map.viewmodel

import talnolor.SelectedLocation

internal object SelectedLocationFilter : (SelectedLocation?, Boolean?) -> SelectedLocation? {
    override fun invoke(location: SelectedLocation?, loaded: Boolean?): SelectedLocation? {
        return if (loaded == true) location else null
    }
}
