package de.talnolor.tracking.data

import de.talnolor.tracking.Webbug

/** A tracked screen or event: its name and name=value parameters. */
class TrackingEntry(val name: String?, val params: List<Webbug.Param>)
