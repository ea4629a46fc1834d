package talnolor

import java.io.Serializable

/** Where a picked location goes: the fragment result key and the request code of the asking screen. */
class LocationResultRequest(val resultKey: String, val requestCode: Int) : Serializable
