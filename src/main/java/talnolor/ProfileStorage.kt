package talnolor

import android.content.Context

/**
 * Keeps option profiles on the device: each profile's request (options, vias, stays; no date)
 * under its name in the shared preferences "profiles"; the app reads them back when it starts.
 */
class ProfileStorage(context: Context) {
    private val preferences = context.getSharedPreferences("profiles", Context.MODE_PRIVATE)

    /** Stores [profile]; one of the same name is replaced. False when it could not be written. */
    fun save(profile: OptionsProfile): Boolean {
        val params = profile.requestParams ?: return false
        return preferences.edit().putString(profile.name, params.serialize(1)).commit()
    }

    /** The stored profiles with their requests read back; an entry whose request can't be read is left out. */
    fun loadAll(): List<OptionsProfile> = preferences.all.mapNotNull { (name, text) ->
        val params = (text as? String)?.let { runCatching { RequestParams.parse(it) as? ConnectionRequestParams }.getOrNull() }
        params?.let { OptionsProfile(it).apply { this.name = name } }
    }
}
