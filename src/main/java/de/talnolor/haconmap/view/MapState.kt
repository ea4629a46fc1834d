package de.talnolor.haconmap.view

/**
 * Part of the map renderer STAND-IN (MapView): the view's state that markers read when drawing; the
 * stand-in's map is never turned, so [orientation] (degrees) stays 0 unless set.
 */
class MapState {
    @JvmField var orientation = 0f
}
