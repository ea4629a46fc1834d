package talnolor

/** How the map draws the device position: the marker [drawable] and the [accuracyTint] color of its accuracy circle. */
data class PositionMarkerStyle(val drawable: Int, val accuracyTint: Int)
