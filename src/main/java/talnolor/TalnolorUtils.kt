package talnolor

import android.content.Context
import com.google.gson.Gson
import java.io.InputStreamReader

object TalnolorUtils {
    /**
     * Reads a JSON file shipped with the app (the raw resource of the file's base name,
     * map_config.json -> R.raw.map_config); null when it is absent or not readable as [type].
     */
    @JvmStatic
    fun <T> readJson(context: Context, type: Class<T>, fileName: String): T? = try {
        val id = context.resources.getIdentifier(fileName.substringBeforeLast('.'), "raw", context.packageName)
        InputStreamReader(context.resources.openRawResource(id)).use { Gson().fromJson(it, type) }
    } catch (e: Exception) {
        null
    }
}
