package de.talnolor.shortcuts

/** The kind of request a shortcut starts; its name prefixes the shortcut's id. */
enum class ShortcutType { STATION_TABLE }
