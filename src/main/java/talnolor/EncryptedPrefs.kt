package talnolor

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64

/**
 * A named private key-value store of the app (SharedPreferences of that name): the cloud session
 * and profile values. Byte values are kept as Base64 text (NO_WRAP). The values are kept as they are,
 * in the app's private storage.
 */
class EncryptedPrefs(@JvmField val prefs: SharedPreferences) {
    fun getString(key: String): String? = prefs.getString(key, null)

    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun remove(key: String) = prefs.edit().remove(key).apply()

    fun contains(key: String): Boolean = prefs.contains(key)

    fun getAllKeys(): Set<String> = prefs.all.keys

    fun getBytes(key: String): ByteArray? = getString(key)?.let { Base64.decode(it, Base64.NO_WRAP) }
}

/** The store of that name, opened through the application context AppConfig2.init keeps. */
fun HciUtils.getEncryptedPrefs(name: String): EncryptedPrefs =
    EncryptedPrefs(AppConfig2.instance.context.getSharedPreferences(name, Context.MODE_PRIVATE))
