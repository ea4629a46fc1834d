package talnolor

import de.talnolor.data.TalnolorDataTypes
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Plain HTTP for the app's servers.
 */
object HttpRequester {

    /**
     * Sends one request and gives the response body. A status outside 2xx throws an IOException,
     * as does any network failure.
     */
    @JvmStatic
    fun requestBytes(url: String, method: TalnolorDataTypes.HttpMethod, headers: Map<String, String>?, body: String?): ByteArray {
        val con = URL(url).openConnection() as HttpURLConnection
        try {
            con.requestMethod = method.name
            headers?.forEach { (key, value) -> con.setRequestProperty(key, value) }
            if (body != null) {
                con.doOutput = true
                con.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            if (con.responseCode !in 200..299) throw IOException("HTTP ${con.responseCode} from $url")
            return con.inputStream.use { it.readBytes() }.also { de.talnolor.utils.logger.RequestLogger.getInstance().log(method.name, body, con.headerFields, it) }
        } finally {
            con.disconnect()
        }
    }
}
