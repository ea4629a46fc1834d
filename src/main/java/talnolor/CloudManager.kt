/*
 * Keeps the signed-in cloud session in an encrypted key-value store and runs account requests
 * (login, token login, registration, password reset, account deletion) against a shared client.
 * init must run first: it builds the client and the store and sets initialized, which most other
 * methods check before using either, throwing CloudNotReadyException or returning null. A
 * successful login or token login downloads the profile picture. storeSession then writes the
 * token, an encoded username and the picture under keys suffixed with that token and rebuilds the
 * cached profile. Server requests run inside synchronized(client), so only one uses the client at
 * a time, and registered listeners receive the current profile after session changes.
 */
package talnolor

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.Log

import de.talnolor.app.MainConfig
import de.talnolor.cloud.model.CloudRequest
import de.talnolor.cloud.model.CloudResult
import de.talnolor.cloud.model.LoginRequestData
import de.talnolor.cloud.model.RegisterRequestData
import de.talnolor.cloud.model.ResetPasswordRequestData
import de.talnolor.cloud.model.UnregisterRequestData
import de.talnolor.cloud.model.UserDto
import de.talnolor.cloud.model.UserTokenLoginRequestData
import de.talnolor.cloud.model.ValidType
import de.talnolor.data.TalnolorDataTypes.HttpMethod
import de.talnolor.utils.AppUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.userid.UserIdHelper

import java.util.LinkedList

object CloudManager {
    /**
     * Set once by init; while false, getCurrentProfile and createProfile return null and the
     * session methods throw CloudNotReadyException.
     */
    var initialized = false
    /**
     * Built with a null token by init when trial mode is enabled; getCurrentProfile returns it
     * whenever nobody is logged in, so it may be null.
     */
    private var trialProfile: CloudUserProfile? = null
    /**
     * Created lazily by addListener; while it is null, notifyListeners does nothing.
     */
    private var listeners: LinkedList<SelectionListener?>? = null
    lateinit var store: EncryptedPrefs
    /**
     * Cached profile of the logged-in user; cleared on each session change so getCurrentProfile
     * rebuilds it from the store.
     */
    var profile: CloudProfile? = null
    lateinit var client: CloudApiClient

    /**
     * Reads a flag from a separate encrypted store; any exception while opening or reading it
     * yields false, as does any stored value other than the exact string "true".
     */
    fun isSaveClientDataEnabled(): Boolean {
        return try {
            val prefs: EncryptedPrefs =
                HciUtils.getEncryptedPrefs("save_client_data_rms")
            return "true" == prefs.getString("save_client_data")
        } catch (e: java.lang.Exception) {
            false
        }
    }

    /**
     * Looks up a string resource id by name, e.g. status 3 gives the name haf_mmi_cloud_status_3;
     * getIdentifier returns 0 when no such resource exists.
     */
    fun  getStatusString( status: Int,  context: Context): Int {
        return context.resources.getIdentifier(
            StringUtils.concat(
                "haf_mmi_cloud_status_",  status
            ),
            "string", context.packageName
        )
    }

    /**
     * Collects every stored entry whose key ends in a dot plus the suffix, e.g. suffix abc matches
     * cloud.username.abc and cloud.picture.abc. A null suffix is formatted as "null", so it
     * matches keys ending in .null.
     */
    fun getValuesBySuffix(suffix: String?): java.util.HashMap<String?, ByteArray?> {
        val result: java.util.HashMap<String?, ByteArray?> =
            java.util.HashMap<String?, ByteArray?>()
        for (key in store.getAllKeys()) {
            if (key.endsWith(java.lang.String.format(java.util.Locale.US, ".%s", suffix))) result.put(
                key,
                store.getBytes(key)
            )
        }
        return result
    }

    @Synchronized
    fun getCurrentProfile(): CloudProfile? {
        if (!initialized) return null
        // Falls back to the trial profile when logged out; when logged in, reuses the cached
        // profile or builds one from the stored token without caching it here.
        return if (!isLoggedIn()) trialProfile else profile ?: createProfile(
            store.getString("cloud.userToken")
        )
    }

    /**
     * Builds a profile from the token-suffixed username and picture keys plus all stored values
     * sharing that suffix; the initialized guard matters because store is a lateinit field.
     */
    fun createProfile( token: String?): CloudUserProfile? {
        if (!initialized) return null
        val username: String = FormatUtils.prefixed("cloud.username.", token)
        val profilePicture: String =
            FormatUtils.prefixed("cloud.picture.", token)
        val profile = CloudUserProfile(username, profilePicture)
        profile.putValues(getValuesBySuffix(token))
        return profile
    }

    /**
     * Stores the picture as Base64 text under the token-suffixed key, applied asynchronously
     * through the preferences editor; a null picture removes any earlier entry and returns false.
     */
    fun storePicture( token: String?,  picture: ByteArray?): Boolean {
        return if (picture != null) {
            store.prefs.edit().putString(
                "cloud.picture.$token",
                Base64.encodeToString(picture, 2)
            ).apply()
            true
        } else {
            store.remove("cloud.picture.$token")
            false
        }
    }

    /**
     * Throws before init instead of returning null, so callers can tell an unready manager from a
     * logged-out one.
     */
    fun getUserToken(): String? {
        if (!initialized) throw CloudNotReadyException()
        return if (isLoggedIn()) store.getString("cloud.userToken") else null
    }

    /**
     * Reads one value for the action through the client using the session token. Error code 6
     * means no token; code 2 means a nonzero client status, which is included in the message.
     */
    fun requestCloudData(action: String?): String? {
        val token = getUserToken()
        if (TextUtils.isEmpty(token)) throw CloudRequestException(
            "no user token",
            6
        )
        val dr: DataSafeResult<String> = client.readDataSafeValue(token, action)
        if (dr.statusCode != 0) throw CloudRequestException(
            StringUtils.concat(
                "cloud error ", dr.statusCode
            ), 2
        )
        return dr.data as String?
    }

    @JvmStatic
    fun isLoggedIn(): Boolean {
        // Presence of the token key alone defines the logged-in state; its value is not checked.
        return initialized && store.contains("cloud.userToken")
    }

    @Throws(CloudNotReadyException::class)
    fun login( username: String?,  password: String?): Int {
        if (!initialized) throw CloudNotReadyException()
        // Blank or whitespace-only credentials return 501 without contacting the server, the same
        // code returned for a login result that has no status.
        if (username == null || username.trim { it <= ' ' }.length == 0 || password == null || password.trim { it <= ' ' }.length == 0) return 501
        // Any exception or null response inside the block falls through to a FALSE token with no
        // user, so failure reaches the caller as a token rather than an exception.
        val result: LoginToken = synchronized(client) {
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                try {
                    val request = LoginRequestData.Builder()
                        .setUser(username).setPasswd(password).setMobile(true).setClientName(Build.MODEL)
                        .setSwVersion(AppUtils.getAppVersionName(true)).setdId(client.deviceId)
                        .setInterVersion(client.interfaceVersion)
                        .setSwName(client.appName).setPlatform(CloudApiClient.platformName)
                        .create() as LoginRequestData
                    val cloudResult: CloudResult? = client.sendRequest(CloudRequest(request))
                    if (cloudResult != null) {
                        val userDto: UserDto = cloudResult.loginResp.userDto
                        return@synchronized LoginToken(userDto)
                    }
                } catch (e: Exception) {
                    Log.e("CloudManager", "login request failed", e)
                }
            }
            LoginToken(ValidType.FALSE, null)
        }
        if (result.status != null) {
            // status 0 and 500 both count as a successful login
            if (result.statusCode == 0 || result.statusCode == 500) {
                // Clears the previous session locally before the new one is written, without
                // telling the server.
                logout(false)
                val token: String? = result.userToken
                val usernameA: String? = result.userDto?.username
                var profilePic: ByteArray? = null
                val pictureUrl: String? = result.userDto?.profilePicture?.url
                if (pictureUrl != null) {
                    try {
                        // A failed picture download is ignored, and the session is stored without
                        // a picture.
                        profilePic = HttpRequester.requestBytes(
                            pictureUrl,
                            HttpMethod.GET,
                            null,
                            null
                        )
                    } catch (ex: java.lang.Exception) {
                    }
                }
                storeSession(token,  usernameA, profilePic)
            }
            // The server code is returned even for failures; codes other than 0 and 500 leave the
            // stored session untouched.
            return result.statusCode
        } else {
            return 501
        }
    }

    @Throws(CloudNotReadyException::class)
    fun storeSession( userToken: String?,  username: String?,  profilePic: ByteArray?) {
        // Cleared first so the getCurrentProfile call below rebuilds the profile from the values
        // just written instead of returning the old one.
        profile = null
        store.putString("cloud.userToken", userToken)
        // The client version saved with the session comes from the app configuration and is empty
        // when not set.
        store.putString(
            "client.version",
            MainConfig.instance.getString("URL_CLOUD_CLIENT_VERSION", "")
        )
        if (username != null) {
            val usernameEnc: String =
                Base64.encodeToString(username.toByteArray(), 0)
            store.putString(FormatUtils.prefixed("cloud.username.", userToken), usernameEnc)
        }
        storePicture(userToken,  profilePic)
        // Built from the stored token, which must already be written above; null here if init has
        // not run.
        profile = getCurrentProfile()
        if (profile != null) {
            saveProfile(trialProfile, null)
            val current = profile
            // Initialized is checked again under the manager lock before the profile is saved
            // under the stored token and listeners are notified.
            synchronized(this) {
                if (!initialized) throw CloudNotReadyException()
                if (current == null) throw IllegalArgumentException("profile may not be null")
                saveProfile(current, store.getString("cloud.userToken"))
                profile = current
                notifyListeners(true)
            }
        }
        notifyListeners(true)
    }

    fun logout( logoutOnServer: Boolean) {
        // The token is read before any keys are removed so the per-token username and picture
        // entries can still be found.
        val token = if (isLoggedIn()) store.getString("cloud.userToken") else null
        if (!TextUtils.isEmpty(token)) {
            // The server is contacted only on request; login, loginWithToken and deleteAccount
            // pass false and clear only local state.
            synchronized(client) { if (logoutOnServer) client.logout(token) }
        }
        // Local keys are removed even without a token, so logging out while logged out only
        // notifies listeners.
        profile = null
        store.remove("cloud.userToken")
        store.remove("client.version")
        if (token != null) {
            store.remove("cloud.username.$token")
            store.remove("cloud.picture.$token")
        }
        notifyListeners(true)
    }

    fun loginWithToken(): Boolean {
        // Renews the stored session with the server; only status 0 counts as success here, while
        // login also accepts 500.
        if (!isLoggedIn()) return false
        try {
            val currentToken = getUserToken()
            var upRes: LoginToken
            synchronized(client) {
                upRes =
                    client.loginWithToken(currentToken, UserTokenLoginRequestData.Builder())
            }
            if (upRes.status != null &&
                (upRes.statusCode == 0))
            {
                val token: String? = upRes.userToken
                val username: String? = upRes.userDto?.username
                var profilePic: ByteArray? = null
                val pictureUrl: String? = upRes.userDto?.profilePicture?.url
                if (pictureUrl != null) {
                    try {
                        profilePic = HttpRequester.requestBytes(
                            pictureUrl,
                            HttpMethod.GET,
                            null,
                            null
                        )
                    } catch (ex: java.lang.Exception) {
                    }
                }
                storeSession( token,  username, profilePic)
                return true
            }
        } catch (ex: CloudNotReadyException) {
        }
        // Any failed renewal, including CloudNotReadyException, drops the local session without
        // contacting the server and returns false.
        logout(false)
        return false
    }

    @Throws(CloudNotReadyException::class)
    fun register( username: String?,  password: String?): Int {
        if (!initialized) throw CloudNotReadyException()
        // An empty user name or password returns 100 without a request.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return 100
        }
        // Read before the request so an existing session token can be sent in the same request to
        // unregister that session.
        val token = store.getString("cloud.userToken")
        val result: ValidatedRequest = synchronized(client) {
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                try {
                    val platform = CloudApiClient.platformName
                    val registerBuilder = RegisterRequestData.Builder()
                        .setUser(username).setPasswd(password).setSwVersion(AppUtils.getAppVersionName(true))
                        .setdId(client.deviceId).setInterVersion(client.interfaceVersion)
                        .setSwName(client.appName).setPlatform(platform)
                    // an existing session is unregistered together with the registration
                    val unregisterBuilder = if (!TextUtils.isEmpty(token)) {
                        UnregisterRequestData.Builder()
                            .setUserToken(token).setSwVersion(AppUtils.getAppVersionName(true))
                            .setdId(client.deviceId).setInterVersion(client.interfaceVersion)
                            .setSwName(client.appName).setPlatform(platform)
                    } else {
                        null
                    }
                    val registerData = registerBuilder.create() as RegisterRequestData
                    val unregisterData = unregisterBuilder?.create() as UnregisterRequestData?
                    val cloudResult: CloudResult? = client.sendRequest(CloudRequest(registerData, unregisterData))
                    if (cloudResult != null && cloudResult.registerUserResp != null) {
                        val userDto: UserDto = cloudResult.registerUserResp.userDto
                        val status: Int = cloudResult.registerUserResp.status
                        val validType: ValidType = userDto.validType
                        val userToken: String? = userDto.userToken
                        userDto.id.toInt()
                        return@synchronized ValidatedRequest(status, validType, userToken)
                    }
                } catch (e: Exception) {
                    Log.e("CloudManager", "register request failed", e)
                }
            }
            // Reached on an exception or when the response has no registration part; this default
            // result supplies the status the caller gets.
            ValidatedRequest()
        }
        TextUtils.isEmpty(result.validity)
        return result.statusCode
    }

    /**
     * Sends a reset request for the user name; an empty name, a null response or any exception all
     * give 100.
     */
    fun resetPassword( username: String?): Int {
        if (TextUtils.isEmpty(username)) {
            return 100
        }
        val result: StatusResult = synchronized(client) {
            try {
                val request = ResetPasswordRequestData.Builder()
                    .setUserName(username).setSwVersion(AppUtils.getAppVersionName(true))
                    .setdId(client.deviceId).setInterVersion(client.interfaceVersion)
                    .setSwName(client.appName).setPlatform(CloudApiClient.platformName)
                    .create() as ResetPasswordRequestData
                val cloudResult: CloudResult? = client.sendRequest(CloudRequest(request))
                if (cloudResult != null) {
                    return@synchronized ResetPasswordResult(cloudResult.resetPasswordResp.resetPasswordStatusCode)
                }
            } catch (e: Exception) {
            }
            ResetPasswordResult(100)
        }
        return result.statusCode
    }

    @Throws(CloudNotReadyException::class)
    fun saveProfile( profile: CloudProfile?, token: String?) {
        if (!initialized) throw CloudNotReadyException()
        // A null profile is ignored.
        if (profile == null) return
            for (entry in java.util.HashMap<String, ByteArray>().entries) {
            val key: String = entry.key + "." + token
            store.prefs.edit()
                .putString(key, Base64.encodeToString(entry.value, Base64.NO_WRAP))
                .apply()
        }
    }

    /**
     * Calls every listener with the current profile, which is recomputed for each listener.
     */
    fun notifyListeners( broadcast: Boolean) {
        if (listeners != null) for (listener in listeners!!) listener!!.onSelected(
            getCurrentProfile()
        )
    }

    /**
     * Adds a listener only once and tells it the current profile right away so it starts in sync.
     */
    fun addListener( listener: SelectionListener?) {
        if (listeners == null) listeners =
            LinkedList<SelectionListener?>()
        if (!listeners!!.contains(listener)) {
            listeners!!.add(listener)
            listener!!.onSelected(getCurrentProfile())
        }
    }

    /**
     * Deletes the account of the logged-in user on the server and logs out.
     * @return the status code of the deletion
     */
    fun deleteAccount(): Int {
        // getUserToken throws if init has not run; when nobody is logged in, 100 is returned
        // without a request.
        val token: String? = getUserToken()
        if (!TextUtils.isEmpty(token)) {
            val result: StatusResult = synchronized(client) {
                if (TextUtils.isEmpty(token)) {
                    return@synchronized DeleteAccountResult(100)
                }
                try {
                    val request = UnregisterRequestData.Builder()
                        .setUserToken(token).setSwVersion(AppUtils.getAppVersionName(true))
                        .setdId(client.deviceId).setInterVersion(client.interfaceVersion)
                        .setSwName(client.appName).setPlatform(CloudApiClient.platformName)
                        .create() as UnregisterRequestData
                    val cloudResult: CloudResult? = client.sendRequest(CloudRequest(request))
                    if (cloudResult != null) {
                        return@synchronized DeleteAccountResult(cloudResult.deleteUserResp.status)
                    }
                } catch (e: Exception) {
                    Log.e("CloudManager", "delete account request failed", e)
                }
                DeleteAccountResult(100)
            }
            // The local session is dropped whatever the server answered, and the server status, or
            // 100, is returned.
            logout(false)
            return result.statusCode
        }
        return 100
    }

    @Throws(CloudNotReadyException::class)
    fun init(context: Context) {
        // A second call throws, so the client and store are built only once.
        if (initialized) throw CloudNotReadyException(0)
        context.applicationContext
        val deviceId = UserIdHelper.getDeviceID(context, true)
        client = CloudApiClient(deviceId)
        store = HciUtils.getEncryptedPrefs("TALNOLOR_CLOUD")
        // Set before createProfile and isLoggedIn below, which both depend on it.
        initialized = true
        if (MainConfig.d.b(
                "CLOUD_TRIAL_MODE_ENABLED",
                false
            )
        ) trialProfile = createProfile(null)
        profile = null
        // Listeners are notified here only when a token remains from an earlier run.
        if (isLoggedIn()) {
            notifyListeners(true)
        }
    }
}
