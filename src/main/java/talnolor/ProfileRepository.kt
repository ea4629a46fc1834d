package talnolor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.utils.livedata.Event

/**
 * The stored option profiles and the one that is active. Every change republishes [profiles]; the
 * profiles are kept on the device (ProfileStorage) and read back when the repository is made.
 */
class ProfileRepository {
    private val list = mutableListOf<OptionsProfile>().apply {
        // The profiles stored on the device before (saved ones, the presets of the first start).
        AppConfig2.instance.context?.let { addAll(ProfileStorage(it).loadAll()) }
    }
    private val profilesData = MutableLiveData<List<OptionsProfile>>(list.toList())
    private val errorData = MutableLiveData<Event<Error>?>()
    private val refreshingData = MutableLiveData(false)
    /** True while a change has not been saved yet. */
    private var dirty = false

    val profiles: LiveData<List<OptionsProfile>> get() = profilesData
    val error: LiveData<Event<Error>?> get() = errorData
    val refreshing: LiveData<Boolean> get() = refreshingData

    @Volatile
    var activeProfile: OptionsProfile? = null
        private set

    fun hasActiveProfile() = activeProfile != null

    /** Null clears the selection. */
    @Synchronized
    fun setActiveProfile(profile: OptionsProfile?) {
        activeProfile = profile
        publish()
    }

    fun setSelectedProfile(profile: OptionsProfile?) = setActiveProfile(profile)

    /** Adds [profile]; with [activate] it also becomes the active one. */
    @Synchronized
    fun saveProfile(profile: OptionsProfile, activate: Boolean) {
        if (profile !in list) list.add(profile)
        AppConfig2.instance.context?.let { ProfileStorage(it).save(profile) }
        if (activate) activeProfile = profile
        dirty = true
        publish()
    }

    /** Stores the changed [profile] (added if it was unknown); [activate] as in [saveProfile]. */
    fun updateProfile(profile: OptionsProfile, activate: Boolean) = saveProfile(profile, activate)

    fun canSave() = dirty

    @Synchronized
    fun save() {
        dirty = false
        publish()
    }

    /** Preset profiles are saved from a background task, so off the main thread the list is posted. */
    private fun publish() {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) profilesData.value = list.toList()
        else profilesData.postValue(list.toList())
    }
}
