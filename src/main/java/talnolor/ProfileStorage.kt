package talnolor

import android.content.Context

/**
 * Keeps option profiles on the device: each profile's request (options, vias, stays; no date)
 * under its name in the shared preferences "profiles".
 */
class ProfileStorage(context: Context) {
    private val preferences = context.getSharedPreferences("profiles", Context.MODE_PRIVATE)

    /** Stores [profile]; one of the same name is replaced. False when it could not be written. */
    fun save(profile: OptionsProfile): Boolean {
        val params = profile.requestParams ?: return false
        return preferences.edit().putString(profile.name, params.serialize(1)).commit()
    }
}
