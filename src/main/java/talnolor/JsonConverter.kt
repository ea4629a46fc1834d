package talnolor

/** The app's name for Gson. */
typealias JsonConverter = com.google.gson.Gson
