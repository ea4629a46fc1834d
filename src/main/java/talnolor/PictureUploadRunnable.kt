/*
 * Uploads the user's profile picture to the cloud and refreshes the locally stored copy. run needs
 * a login and a stored user token. It builds a multipart/form-data POST by hand over
 * HttpURLConnection and reads the whole reply body. When the parsed reply reports status 0 with a
 * download URL and a profile is loaded, the served picture is fetched, stored under the token,
 * copied into the profile and listeners are notified. The callback gets the parsed data whenever a
 * token was found, otherwise onError with code 100.
 */
package talnolor

import de.talnolor.cloud.model.ProfilePicDownloadResultData
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.utils.StreamUtils

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.HashMap

/**
 * The job of [DispatchRunnable] kind 4 (CloudManager upload):
 * posts the compressed profile picture [bytes] to the cloud as one multipart part "picture",
 * stores the picture the server then serves and tells [callback] the server's answer.
 */
class PictureUploadRunnable(val bytes: ByteArray, val callback: Callback2<*>) : Runnable {
    override fun run() {
        // Without a login or a stored token nothing is sent, and control falls through to
        // onError(100, null) at the end.
        if (CloudManager.isLoggedIn()) {
            val userToken = CloudManager.store.getString("cloud.userToken")
            if (userToken != null) {
                val c = CloudManager.client
                val filesMap = HashMap<String, ByteArray>()
                filesMap["picture"] = bytes
                var response: ByteArray? = null
                // Every {userToken} placeholder in the client's upload URL template is replaced by
                // the stored token.
                val url = c.profilePictureUploadUrl.replace("{userToken}", userToken)
                var dos: OutputStream? = null
                var `is`: InputStream? = null
                var bos: ByteArrayOutputStream? = null
                try {
                    val boundary = "**********"
                    val newLine = "\r\n"
                    val dash = "--"
                    val boundaryStringBytes = boundary.toByteArray()
                    val newLineBytes = newLine.toByteArray()
                    val dashBytes = dash.toByteArray()

                    val conn = URL(url).openConnection() as HttpURLConnection
                    conn.requestMethod = "POST"
                    conn.doInput = true
                    conn.doOutput = true
                    conn.useCaches = false
                    conn.setRequestProperty("Connection", "Keep-Alive")
                    conn.setRequestProperty("Content-Type", "multipart/form-data" + "; boundary=" + boundary)

                    dos = conn.outputStream
                    // Each part is written as dashes plus boundary, CRLF, the disposition and type
                    // headers, a blank line, the bytes and CRLF; with the single map entry the
                    // body holds one part named picture.
                    for (name in filesMap.keys) {
                        dos.write(dashBytes)
                        dos.write(boundaryStringBytes)
                        dos.write(newLineBytes)
                        dos.write(("Content-Disposition: form-data; " + "name=\"" + name + "\"" + "; filename=\"tmp.jpg\"").toByteArray())
                        dos.write(newLineBytes)
                        dos.write("Content-Type: image/jpeg".toByteArray())
                        dos.write(newLineBytes)
                        dos.write(newLineBytes)
                        dos.write(filesMap[name]!!)
                        dos.write(newLineBytes)
                    }
                    // The closing delimiter, dashes plus boundary plus dashes and CRLF, ends the
                    // multipart body.
                    dos.write(dashBytes)
                    dos.write(boundaryStringBytes)
                    dos.write(dashBytes)
                    dos.write(newLineBytes)

                    // A 2xx code reads the body from inputStream; any other code reads
                    // errorStream, so the server's error reply is still kept and parsed.
                    val responseCode = conn.responseCode
                    if (responseCode / 100 == 2) {
                        `is` = conn.inputStream
                    } else {
                        `is` = conn.errorStream
                    }
                    bos = ByteArrayOutputStream()
                    StreamUtils.copyToStream(`is`, bos)
                    response = bos.toByteArray()
                    dos.flush()
                    StreamUtils.closeStream(bos)
                } catch (e: Exception) {
                    // Any failure while sending or reading leaves response null; the streams are
                    // still closed in finally.
                    e.printStackTrace()
                } finally {
                    StreamUtils.closeStream(`is`)
                    StreamUtils.closeStream(dos)
                }

                val data = c.parseResponse(response, ProfilePicDownloadResultData::class.java)

                // The local picture is refreshed only when all four conditions hold.
                if (data != null &&
                        data.status.toInt() == 0 &&
                        data.downloadUrl != null &&
                        CloudManager.profile != null) {
                    val downloadUrl = data.downloadUrl
                    val downloadData: ByteArray? = if (downloadUrl != null) {
                        try {
                            // A failed download gives null, which is still handed to storePicture.
                            HttpRequester.requestBytes(downloadUrl, TalnolorDataTypes.HttpMethod.GET, null, null)
                        } catch (e: Exception) {
                            null
                        }
                    } else {
                        null
                    }
                    // Only when storePicture succeeds are the stored values for this token copied
                    // into the profile and listeners told.
                    if (CloudManager.storePicture(userToken, downloadData)) {
                        val map = CloudManager.getValuesBySuffix(userToken)

                        (CloudManager.profile as CloudUserProfile).putValues(map)

                        // notify listeners
                        CloudManager.notifyListeners(false)
                    }
                }
                // The callback gets the parsed data even when the status is not 0 or the download
                // failed; the return skips onError.
                callback.onResult(data)
                return
            }
        }
        callback.onError(100, null)
    }
}
