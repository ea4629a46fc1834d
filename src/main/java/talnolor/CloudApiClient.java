/*
 * Sends requests to the cloud service. Each public operation fills a request-data builder with its
 * token plus device, app and interface fields, wraps it in a CloudRequest and passes it to
 * sendRequest. sendRequest serializes the request with Gson, optionally gzips and hex-encodes it,
 * and posts it form-encoded to the configured host. It then gunzips the reply if needed and parses
 * it through parseResponse into a CloudResult. Host, gzip state, interface version, app name and
 * hash are read from ConfigAccessor once, when the client is built, and every failure path ends in
 * a null CloudResult that each operation turns into a fallback status.
 */
package talnolor;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.talnolor.cloud.model.ChangePasswordRequestData;
import de.talnolor.cloud.model.CloudRequest;
import de.talnolor.cloud.model.CloudResult;
import de.talnolor.cloud.model.DataReadRequestData;
import de.talnolor.cloud.model.DataSaveRequestData;
import de.talnolor.cloud.model.LogoutRequestData;
import de.talnolor.cloud.model.UserDto;
import de.talnolor.cloud.model.UserTokenLoginRequestData;
import de.talnolor.cloud.model.ValidType;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.EncryptionUtils;
import de.talnolor.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.zip.GZIPOutputStream;

public final class CloudApiClient {

    /**
     * Shared by all instances; the manufacturer is read once, when the class loads, and appended
     * after "android ".
     */
    public static final String platformName = "android " + Build.MANUFACTURER;
    @Nullable
    public Hashtable<String, String> headers = null;
    public final String cloudHost = ConfigAccessor.INSTANCE.getString("URL_CLOUD_HOST", null);
    public final int gzipState = ConfigAccessor.INSTANCE.getInt("URL_CLOUD_GZIP_STATE", 0);
    public final int interfaceVersion = ConfigAccessor.INSTANCE.getInt("URL_CLOUD_INTERFACE_VERSION", 0);
    public final String appName = ConfigAccessor.INSTANCE.getString("URL_CLOUD_APPLICATION_NAME", null);
    /**
     * Gzip is on only for the config value 1; any other value, including the default 0, sends
     * plain JSON.
     */
    public final boolean gzipEnabled = (gzipState == 1);
    public final String appHash = ConfigAccessor.INSTANCE.getString("URL_CLOUD_HASH", null);
    public final String deviceId;
    public final String profilePictureInfoUrl;
    public final String profilePictureUploadUrl;
    public Gson jsonMapper;

    /**
     * The profile picture URLs are built here by joining the API host with each configured path,
     * and the form content type header is set once for every later request.
     */
    public CloudApiClient(final String deviceId) {
        super();
        this.deviceId = deviceId;
        final String apiHost = ConfigAccessor.INSTANCE.getString("URL_CLOUD_API_HOST", null);
        this.profilePictureInfoUrl = new StringBuilder().append(apiHost).append(ConfigAccessor
                        .INSTANCE.getString("URL_CLOUD_PROFILE_PICTURE_INFO", null)).toString();
        this.profilePictureUploadUrl = new StringBuilder().append(apiHost).append(ConfigAccessor
                        .INSTANCE.getString("URL_CLOUD_PROFILE_PICTURE_upload", null)).toString();
        (this.headers = new Hashtable<>())
                .put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        // Only fields marked @Expose are written or read, so model fields without it are dropped
        // in both directions; HTML escaping is off, so characters such as < and = stay literal in
        // the JSON until the URL encoding below.
        final GsonBuilder builder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().disableHtmlEscaping();
        this.jsonMapper = builder.create();
    }

    /**
     * Returns the parsed CloudResult, or null when serialization yields nothing, when the request
     * or decoding throws, or when parsing fails.
     */
    public CloudResult sendRequest(@NonNull final CloudRequest cloudRequest) {
        String json = this.jsonMapper.toJson(cloudRequest);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            byte[] array;
            // The same gzip condition is checked three times, so the request body, the gzip flag
            // and the response decoding agree: a zipped request expects a zipped reply.
            if (this.gzipEnabled && cloudRequest.isZipable()) {
                final byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
                GZIPOutputStream zipStream = null;
                try {
                    final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    zipStream = new GZIPOutputStream(byteArrayOutputStream);
                    zipStream.write(bytes);
                    zipStream.flush();
                    // Closing finishes the deflater and writes the gzip trailer, so the buffer is
                    // complete only after close; reading it earlier would give a truncated stream.
                    zipStream.close();
                    array = byteArrayOutputStream.toByteArray();
                } catch (IOException ex) {
                    throw new IllegalStateException(ex);
                } finally {
                    StreamUtils.closeStream(zipStream);
                }
                // The hex text of the compressed bytes replaces the JSON as the value that is
                // URL-encoded below.
                json = EncryptionUtils.hex(array);
            }
            final StringBuilder sb = new StringBuilder();
            // The body follows the form content type, for example
            // cloudInterface=<encoded>&gzip=1&responseRenderer=<encoded>; gzip always carries 1,
            // because gzipEnabled requires gzipState 1.
            sb.append("cloudInterface=").append(URLEncoder.encode(json, "UTF-8"));
            if (this.gzipEnabled && cloudRequest.isZipable()) {
                sb.append("&gzip=").append(this.gzipState);
            }
            // The renderer parameter is added only when this config key is present.
            final String renderer = ConfigAccessor.INSTANCE.getOptionalString("URL_CLOUD_RESPONSE_RENDERER");
            if (renderer != null) {
                sb.append("&responseRenderer=").append(URLEncoder.encode(renderer, "UTF-8"));
            }
            byte[] array2 = HttpRequester.requestBytes(this.cloudHost, TalnolorDataTypes.HttpMethod.POST, this.headers, sb.toString());
            if (this.gzipEnabled && cloudRequest.isZipable()) {
                array2 = JsonUtil.gunzip(array2);
            }
            return this.parseResponse(array2, CloudResult.class);
        } catch (final Exception ex2) {
            return null;
        }
    }

    /**
     * Decodes the bytes as UTF-8 and maps them to clazz under the same Expose-only rules; any
     * exception gives null, and the reader is closed in every case.
     */
    @SuppressWarnings("rawtypes")
    public <T> T parseResponse(final byte[] array, final Class<T> clazz) {
        InputStreamReader streamReader = null;
        try {
            streamReader = new InputStreamReader(new ByteArrayInputStream(array), "UTF-8");
            return this.jsonMapper.fromJson(streamReader, clazz);
        } catch (final Exception ex) {
            return null;
        } finally {
            StreamUtils.closeStream(streamReader);
        }
    }

    /**
     * An empty or null token returns a FALSE token without a network call. The caller's builder is
     * filled in and used directly, so it keeps these values afterwards. A missing login response
     * throws inside the try and, like a null result, ends in the FALSE token.
     */
    public synchronized LoginToken loginWithToken(final String token, final UserTokenLoginRequestData.Builder builder) {
        if (TextUtils.isEmpty(token)) {
            return new LoginToken(ValidType.FALSE, null);
        }
        try {
            final CloudResult sendRequest = this.sendRequest(new CloudRequest(((UserTokenLoginRequestData.Builder) builder.setToken(token).setMobile(true).setClientName(Build.MODEL).
                    setSwVersion(AppUtils.getAppVersionName(true)).setdId(this.deviceId).setInterVersion(this.interfaceVersion).setSwName(this.appName).setPlatform(CloudApiClient.platformName)).create()));
            if (sendRequest != null) {
                final UserDto getUserDto = sendRequest.getLoginResp().getUserDto();
                return new LoginToken(getUserDto);
            }
        } catch (final Exception ex) {
        }
        return new LoginToken(ValidType.FALSE, null);
    }

    /**
     * Status 0 is returned both for an empty token and for a failed or unparsed request; otherwise
     * the server's logout status is returned.
     */
    public final synchronized LogoutResult logout(final String token) {
        if (TextUtils.isEmpty(token)) {
            return new LogoutResult(0);
        }
        try {
            final CloudResult sendRequest = this.sendRequest(new CloudRequest(((LogoutRequestData.Builder) new LogoutRequestData.Builder().setToken(token).setMobile(true).setClientName(Build.MODEL).
                    setSwVersion(AppUtils.getAppVersionName(true)).setdId(this.deviceId).setInterVersion(this.interfaceVersion).setSwName(this.appName).setPlatform(CloudApiClient.platformName)).create()));
            if (sendRequest != null) {
                return new LogoutResult(sendRequest.getLogoutResp().getStatus());
            }
        } catch (final Exception ex) {
        }
        return new LogoutResult(0);
    }

    /**
     * Status 100 with a null value is returned when the token or key is empty or the request
     * fails; a parsed reply gives the server's status.
     */
    public final synchronized DataSafeResult<String> readDataSafeValue(final String userToken, final String key) {
        if (TextUtils.isEmpty(userToken) || TextUtils.isEmpty(key)) {
            return new DataSafeResult<>(100, null);
        }
        try {
            String hash = null;
            if (!TextUtils.isEmpty(key)) {
                // The auth key is the MD5 of app hash, token and key joined by #; for example,
                // hash h, token t and key k give md5("h#t#k"). saveDataSafeValue builds the key
                // the same way, so a read and a save of one token and key send the same auth key.
                hash = EncryptionUtils.md5(this.appHash + "#" + userToken + "#" + key);
            }
            final CloudResult sendRequest = this.sendRequest(new CloudRequest(((DataReadRequestData.Builder) new DataReadRequestData.Builder().setUserToken(userToken).setDataSafeKey(key).setAuthKey(hash)
                    .setSwVersion(AppUtils.getAppVersionName(true)).setdId(this.deviceId).setInterVersion(this.interfaceVersion).setSwName(this.appName).setPlatform(CloudApiClient.platformName)).create()));
            if (sendRequest != null) {
                // An empty stored value is reported as null, and the server's status is kept.
                if (!TextUtils.isEmpty(sendRequest.getDataSafeLookUpResp().getDataSafeValue())) {
                    return new DataSafeResult<>(sendRequest.getDataSafeLookUpResp().getStatus(), sendRequest.getDataSafeLookUpResp().getDataSafeValue());
                }
                return new DataSafeResult<>(sendRequest.getDataSafeLookUpResp().getStatus(), null);
            }
        } catch (final Exception ex) {
        }
        return new DataSafeResult<>(100, null);
    }

    /**
     * This method takes no lock, does not check its arguments and has no try block, so an
     * exception while reading the change-password response reaches the caller. A null result gives
     * status 100 and no new token.
     */
    public final ChangePasswordResponse changePassword(final String userToken, final String newPassword) {
        final ChangePasswordRequestData.Builder builder = ((ChangePasswordRequestData.Builder) (new ChangePasswordRequestData.Builder()).setUserToken(userToken).setNewPassword(newPassword)
                .setSwVersion(AppUtils.getAppVersionName(true)).setdId(this.deviceId).setInterVersion(this.interfaceVersion).setSwName(this.appName)).setPlatform(CloudApiClient.platformName);
        final CloudResult sendRequest = this.sendRequest(new CloudRequest(builder.create()));
        if (sendRequest != null) {
            return new ChangePasswordResponse(sendRequest.getChangePasswordResp().getStatus(), sendRequest.getChangePasswordResp().getUserToken());
        }
        return new ChangePasswordResponse(100, null);
    }

    /**
     * A null value is refused, but an empty string is sent and saved; status 100 covers both
     * refused input and failed requests.
     */
    public final synchronized DataSafeStatus saveDataSafeValue(String userToken, String key, String value) {
        if (!TextUtils.isEmpty(userToken) &&
                !TextUtils.isEmpty(key) &&
                value != null) {
            try {
                String authKey = null;
                if (!TextUtils.isEmpty(key)) {
                    String str = appHash + "#" + userToken + "#" + key;
                    String md5 = EncryptionUtils.md5(str);
                    authKey = md5;
                }
                DataSaveRequestData.Builder builder = (DataSaveRequestData.Builder) new DataSaveRequestData.Builder().setUserToken(userToken).setDataSafeKey(key).setDataSafeValue(value).setAuthKey(authKey)
                        .setSwVersion(AppUtils.getAppVersionName(true)).setdId(deviceId).setInterVersion(interfaceVersion).setSwName(appName).setPlatform(platformName);
                CloudRequest request = new CloudRequest(builder.create());
                CloudResult result = sendRequest(request);
                if (result != null) {
                    return new DataSafeStatus(result.getDataSafeDepositResp().getStatus());
                }
            } catch (final Exception ex) {
            }
        }
        return new DataSafeStatus(100);
    }
}
