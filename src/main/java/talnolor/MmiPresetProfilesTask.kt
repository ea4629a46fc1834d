/*
 * Imports preset profiles from a bundled JSON array into the profile store on the IO dispatcher,
 * once per installation. A flag in the ProfilePresets storage records success and is checked
 * before any work starts.
 */
package talnolor

import de.talnolor.spf.R
import de.talnolor.utils.TalnolorTextUtils
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException

/**
 * Inserts the profiles defined in mmi_preset_profiles.json to the local Profiles database. To
 * avoid duplicates, this only runs when called the first time per installation.
 */
class MmiPresetProfilesTask : StartupTask(ServiceTask.NORMAL) {

    var preferences: StorageMap = HciUtils.getStorage("ProfilePresets")

    override suspend fun run(activity: BaseActivity) {
        // The flag is stored as text; null or anything other than "true" (case ignored) lets the
        // import run.
        if (java.lang.Boolean.parseBoolean(preferences.get(PROFILE_INSERTED_KEY))) return // we already inserted the profiles
        withContext(Dispatchers.IO) {
            try {
                val inputStream = activity.resources.openRawResource(R.raw.mmi_preset_profiles)
                val jsonText = inputStream.use { stream -> ByteArray(stream.available()).also {
                    stream.read(it)
                } }.let { bytes ->
                    String(
                        bytes,
                        Charsets.UTF_8
                    )
                }
                val profileArray = JSONArray(jsonText)

                for (i in 0 until profileArray.length()) {
                    val profile =
                        DefaultProfileSerializer().deserialize(profileArray.getJSONObject(i).toString())
                    // The stored name is treated as a string resource name and replaced by its
                    // text, or by an empty name when the lookup returns null.
                    profile.name = TalnolorTextUtils.getResourceStringByName(activity, profile.name, "") ?: ""
                    TalnolorUtils.getProfileStore().saveProfile(profile, false)
                }
                // Set only after every profile is saved; the catches below discard the error, so a
                // failure leaves the flag unset and the next run tries again.
                preferences.put(PROFILE_INSERTED_KEY, "true")
            } catch (jsonException: JSONException) {
                jsonException.message
            } catch (ioException: IOException) {
                ioException.message
            }
        }
    }

    companion object {
        const val PROFILE_INSERTED_KEY = "preset_profiles_inserted"
    }
}
