package talnolor

/** The profile CloudManager hands its listeners: the signed-in user's, or the trial profile. */
interface CloudProfile : Placeholder

/**
 * A profile in the cloud store: the store keys of the user's name and picture, and the user's other
 * stored values by their keys (those ending in ".<userToken>").
 */
class CloudUserProfile(@JvmField val usernameKey: String, @JvmField val pictureKey: String) : CloudProfile {
    @JvmField
    val values = HashMap<String?, ByteArray?>()

    fun putValues(map: Map<String?, ByteArray?>) = values.putAll(map)
}
