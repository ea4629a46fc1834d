package talnolor

import android.content.Context
import java.io.File

/**
 * A named store of string values, kept in the SharedPreferences file of the same name, so a value
 * outlives the instance that wrote it. Kotlin code also names it [StorageMap].
 */
class KeyValueStore(private val name: String, private val context: Context? = null) {
    /** Without a given context the store follows the configuration's current one (tests start new apps). */
    private val prefs
        get() = (context ?: AppConfig2.instance.context).getSharedPreferences(name, Context.MODE_PRIVATE)

    /** A copy of the keys, so callers may change the store while they walk them. */
    val keys: List<String>
        get() = prefs.all.keys.toList()

    operator fun contains(key: String): Boolean = prefs.contains(key)

    /** Null when the key is absent. */
    operator fun get(key: String): String? = prefs.getString(key, null)

    /** A null value removes the key. */
    fun put(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun remove(key: String) = prefs.edit().remove(key).apply()
}

typealias StorageMap = KeyValueStore

/**
 * The app's named key-value stores (stopalerts, rating, DEBUG, tabhost ...).
 */
object Storages {
    private val opened = HashSet<String>()

    @JvmStatic
    fun getStorage(name: String): KeyValueStore = synchronized(opened) { opened.add(name); KeyValueStore(name) }

    /** Empties every store: those opened in this process and those found on disk. */
    @JvmStatic
    fun clearAll() {
        val context = AppConfig2.instance.context
        val files = File(context.applicationInfo.dataDir, "shared_prefs").list().orEmpty().map { it.removeSuffix(".xml") }
        for (name in synchronized(opened) { opened + files }) {
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit()
        }
    }
}

/** The same stores, opened by name; EncryptedPrefs of a name reads what they write. */
object KeyValueStores {
    @JvmStatic
    fun open(name: String): KeyValueStore = Storages.getStorage(name)
}
