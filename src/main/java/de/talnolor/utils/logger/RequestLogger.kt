package de.talnolor.utils.logger

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import talnolor.RequestLogPrefs
import talnolor.ResponseLogFileFilter
import java.io.File

/**
 * The log of the app's server requests while logging is on: each request is kept in the files
 * "<n>_REQ.txt" (method and body), "<n>_RES.txt" (response headers) and "<n>_CONTENT.bin" (the response's
 * content) under filesDir/requestlog.
 */
class RequestLogger private constructor() {
    private var context: Context? = null

    private fun dir(context: Context) = File(context.filesDir, "requestlog")

    /** Keeps one request with the headers and content of its response; nothing while logging is off. */
    fun log(method: String, body: String?, responseHeaders: Map<String?, List<String>>, content: ByteArray? = null) {
        val context = context ?: return
        if (!RequestLogPrefs.getPreferences(context).getBoolean("logging_enabled", false)) return
        synchronized(this) {
            val dir = dir(context).apply { mkdirs() }
            val n = dir.list()?.count { it.contains("_REQ.") } ?: 0
            File(dir, "${n}_REQ.txt").writeText(if (body == null) method else "$method $body")
            File(dir, "${n}_RES.txt").writeText(responseHeaders.entries.filter { it.key != null }
                .joinToString("\n") { "${it.key}: ${it.value.joinToString(", ")}" })
            content?.let { File(dir, "${n}_CONTENT.bin").writeBytes(it) }
        }
    }

    /** The logged requests, newest first. */
    fun getEntries(context: Context): List<RequestLogEntry> = synchronized(this) {
        val responses = dir(context).listFiles(ResponseLogFileFilter())?.sortedByDescending { it.name.substringBefore('_').toInt() }.orEmpty()
        responses.map { res ->
            val request = File(res.parentFile, res.name.replace("_RES.", "_REQ."))
            RequestLogEntry(request.takeIf { it.exists() }?.readText(),
                res.readLines().associate { it.substringBefore(": ") to it.substringAfter(": ") },
                File(res.parentFile, res.name.replace("_RES.txt", "_CONTENT.bin")).takeIf { it.exists() }?.readBytes())
        }
    }

    /** Shows the request and its response headers. */
    fun open(activity: Activity, entry: RequestLogEntry) {
        AlertDialog.Builder(activity).setTitle(entry.requestBody?.substringBefore(' '))
            .setMessage(entry.requestBody + "\n\n" + entry.responseHeaders.orEmpty().entries.joinToString("\n") { "${it.key}: ${it.value}" })
            .setPositiveButton(android.R.string.ok, null).show()
    }

    companion object {
        private val instance = RequestLogger()

        @JvmStatic
        fun getInstance() = instance

        /** The app context the log writes in; set at app start. */
        @JvmStatic
        fun init(context: Context) {
            instance.context = context.applicationContext
        }
    }
}
