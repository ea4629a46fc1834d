package de.talnolor.maps.floorchooser

import androidx.lifecycle.MutableLiveData

/** The floors of the building the map shows, lowest first (null: none loaded yet). */
class FloorModel {
    val floors = MutableLiveData<List<Any?>?>()
}
