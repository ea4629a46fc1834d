package talnolor

/**
 * Saves [profile] with the options of [requestParams] (without their date): it becomes the active
 * profile and is written to [storage]. Throws when it could not be written.
 */
class ProfileSaveTask(
    private val profile: OptionsProfile,
    private val storage: ProfileStorage,
    private val requestParams: ConnectionRequestParams
) : Runnable {
    override fun run() {
        profile.requestParams = ConnectionRequestParams(requestParams, 1)
        check(storage.save(profile)) { "profile not written" }
        TalnolorUtils.getProfileStore().saveProfile(profile, true)
    }
}
