package de.talnolor.maps.pojo

/** Something shown only between a least and a greatest zoom level (null = no limit). */
interface Zoomable {
    var minZoomlevel: Int?
    var maxZoomlevel: Int?
}
