package de.talnolor.utils

/**
 * The request's `auth` object: how the app identifies itself to the timetable server (type "AID"
 * with the app's access id).
 */
class HciInterfaceAuthentication(val type: String, val aid: String)

/**
 * The request's `client` object: which app asks (id, platform type, name and version).
 */
class HciInterfaceClient(val id: String, val type: String, val name: String, val v: Int)

/**
 * The request's `cfg` object: how the server is to answer (real-time mode, e.g. "HYBRID").
 */
class HciInterfaceConfiguration(val rtMode: String?)
