package de.talnolor.data

/** A map rectangle given by its lower-left and upper-right corners (the server's `llCrd` / `urCrd`). */
class GeoRect(val lowerLeft: GeoPoint, val upperRight: GeoPoint)
