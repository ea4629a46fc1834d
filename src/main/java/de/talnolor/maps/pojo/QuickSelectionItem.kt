package de.talnolor.maps.pojo

/** A reference by id to a map layer or a settings entry. */
class MapRef(val id: String?)

/** A quick selection item: it switches a map layer or a setting. */
class QuickSelectionItem(val layerRef: MapRef?, val settingsRef: MapRef?, var isEnabled: Boolean)
