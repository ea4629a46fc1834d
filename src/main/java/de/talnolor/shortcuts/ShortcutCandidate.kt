package de.talnolor.shortcuts

/**
 * A request that may become a dynamic shortcut: [systemId] is its shortcut id ("TYPE:data"), [data] the
 * serialized request and [priority] how often it was used.
 */
class ShortcutCandidate(val systemId: String, val type: ShortcutType, val data: String, val priority: Int)
