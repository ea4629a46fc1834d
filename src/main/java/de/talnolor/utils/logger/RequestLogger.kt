package de.talnolor.utils.logger

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import talnolor.RequestLogPrefs
import talnolor.ResponseLogFileFilter
import java.io.File

/**
 * The log of the app's server requests while logging is on: each request is kept in the files
 * "<n>_REQ.txt" (method and body) and "<n>_RES.txt" (response headers) under filesDir/requestlog.
 */
class RequestLogger private constructor() {
    private var context: Context? = null

    private fun dir(context: Context) = File(context.filesDir, "requestlog")

    /** Keeps one request with the headers of its response; nothing while logging is off. */
    fun log(method: String, body: String?, responseHeaders: Map<String?, List<String>>) {
        val context = context ?: return
        if (!RequestLogPrefs.getPreferences(context).getBoolean("logging_enabled", false)) return
        synchronized(this) {
            val dir = dir(context).apply { mkdirs() }
            val n = (dir.list()?.size ?: 0) / 2
            File(dir, "${n}_REQ.txt").writeText(if (body == null) method else "$method $body")
            File(dir, "${n}_RES.txt").writeText(responseHeaders.entries.filter { it.key != null }
                .joinToString("\n") { "${it.key}: ${it.value.joinToString(", ")}" })
        }
    }

    /** The logged requests, newest first. */
    fun getEntries(context: Context): List<RequestLogEntry> = synchronized(this) {
        val responses = dir(context).listFiles(ResponseLogFileFilter())?.sortedByDescending { it.name.substringBefore('_').toInt() }.orEmpty()
        responses.map { res ->
            val request = File(res.parentFile, res.name.replace("_RES.", "_REQ."))
            RequestLogEntry(request.takeIf { it.exists() }?.readText(),
                res.readLines().associate { it.substringBefore(": ") to it.substringAfter(": ") })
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
