package talnolor

import de.talnolor.app.MainConfig
import java.util.Hashtable

/**
 * Holds individual base URLs configured in the main config.
 */
object BaseUrlConfig {

    @JvmField
    val baseUrls = Hashtable<String, String>()

    init {
        val mc = MainConfig.instance

        mc.getString("BASE_QUERY")?.let {
            // The search starts at index 10 to skip the "//" after the scheme, so the first slash
            // found ends the host. The host keeps the scheme and the path keeps its leading slash.
            // With no such slash the whole value is the host and the path is empty.
            val hostSep = it.indexOf('/', 10)
            val host: String
            val path: String
            if (hostSep == -1) {
                host = it
                path = ""
            } else {
                host = it.substring(0, hostSep)
                path = it.substring(hostSep)
            }
            baseUrls["QUERY-HOST"] = host
            baseUrls["QUERY-PATH"] = path
        }
        mc.getString("BASE_GISHOST")?.let {
            baseUrls["GISHOST"] = it
        }
        mc.getString("BASE_HAITI")?.let {
            baseUrls["HAITI"] = it
        }
    }

    /**
     * Replace a segment of the base URL with the given autoEndpoint string.
     *
     * @param baseUrl            The base url to replace in.
     * @param segmentToReplace   The path segment to replace.
     * @param autoEndpoint       The autoEndpoint to use as replacement.
     * @return The resulting URL, or the base URL if the segment is not found
     */
    @JvmStatic
    fun replaceSegment(baseUrl: String, segmentToReplace: String, autoEndpoint: String): String {
        var autoEndPoint = autoEndpoint
        // Only the first occurrence is replaced.
        val segmentStart = baseUrl.indexOf(segmentToReplace)
        if (segmentStart < 0) {
            // segment not found
            return baseUrl
        }
        // Example: base "a/x/b", segment "x", endpoint "/y/" gives "a/y/b" rather than "a//y//b".
        if (autoEndPoint.startsWith('/') && baseUrl.getOrNull(segmentStart - 1) == '/') {
            // avoid two slashes at this position
            autoEndPoint = autoEndPoint.substring(1)
        }
        if (autoEndPoint.endsWith('/') && baseUrl.getOrNull(segmentStart + segmentToReplace.length) == '/') {
            // avoid two slashes at this position
            autoEndPoint = autoEndPoint.substring(0, autoEndPoint.length - 1)
        }
        return baseUrl.substring(0, segmentStart) + autoEndPoint + baseUrl.substring(segmentStart + segmentToReplace.length)
    }

}
