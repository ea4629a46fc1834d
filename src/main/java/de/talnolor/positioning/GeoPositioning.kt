package de.talnolor.positioning

import de.talnolor.data.GeoPoint

/** A device position: [point], and how exact it is ([accuracy] in [accuracyType] units). */
class GeoPositioning(val point: GeoPoint, val accuracy: Int, val accuracyType: AccuracyType) {
    enum class AccuracyType { METERS, UNKNOWN }
}
