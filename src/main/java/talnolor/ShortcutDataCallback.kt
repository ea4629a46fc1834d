package talnolor

/** Kind 12: the shortcut data of a board request is the request itself, serialized. */
class ShortcutDataCallback(val kind: Int, private val query: RequestParams) {
    fun shortcutData(): String = query.serialize(0)
}
