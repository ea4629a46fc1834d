package de.talnolor.maps.floorchooser

/** The floor chooser of the map ([FloorChooserView]) as its users name it. */
object FloorChooser {
    /** Listens to the floor chooser (a marker: the chosen floor reaches it through the view's adapter). */
    interface Listener
}
