package de.talnolor.utils

import android.os.Bundle
import de.talnolor.data.Location

/** Puts the location under the key in its stored (JSON) form; null removes the key. */
fun Bundle.putLocation(key: String, location: Location?) {
    if (location == null) remove(key) else putString(key, location.serialize())
}

/** The location that [putLocation] put under the key, null when there is none. */
fun Bundle.getLocation(key: String): Location? = getString(key)?.let { Location.deserialize(it) }

/** Puts the locations under the key, each in its stored (JSON) form. */
fun Bundle.putLocationList(key: String, locations: List<Location>) {
    putStringArrayList(key, ArrayList(locations.map { it.serialize() }))
}

/** Puts the request parameters under the key in their stored form. */
fun Bundle.putRequestParams(key: String, params: talnolor.ConnectionRequestParams) {
    putString(key, params.serialize(0))
}
