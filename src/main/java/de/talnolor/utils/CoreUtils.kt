package de.talnolor.utils

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

/** Null counts as false. */
fun isItTrue(value: Boolean?): Boolean = value == true

/** Null counts as false. */
@JvmName("isItTrueExt")
fun Boolean?.isItTrue(): Boolean = this == true

/** Shows the view, or hides it (GONE); nothing for null. */
fun View?.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)

/** Sets the text; the view is shown only when the text is not empty. Nothing for null. */
fun TextView?.setTextAndVisibility(text: CharSequence?) = ViewUtils.setTextAndVisibility(this, text)

/** Every view in this tree, this one included, whose tag equals [tag]. */
fun View.findViewsByTag(tag: Any?): List<View> {
    val found = ArrayList<View>()
    fun visit(view: View) {
        if (view.tag == tag) found.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) visit(view.getChildAt(i))
    }
    visit(this)
    return found
}

/** The instant of the epoch milliseconds in the device's time zone. */
fun millisToZonedDateTime(millis: Long): ZonedDateTime =
    ZonedDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault())

/** The instant of these epoch milliseconds in the device's time zone. */
@JvmName("millisToZonedDateTimeExt")
fun Long.millisToZonedDateTime(): ZonedDateTime = millisToZonedDateTime(this)

/**
 * Runs the block, blocking the calling thread, and returns its outcome as a Result: a failure,
 * an interruption of the waiting thread included, is returned instead of thrown.
 */
fun <T> runBlockingCatchingInterruption(block: suspend CoroutineScope.() -> T): Result<T> =
    runCatching { runBlocking(block = block) }

/** Hands the deferred's value to the callback once it is there, while the owner lives. */
@JvmName("awaitDeferredExt")
fun <T> Deferred<T>.awaitDeferred(callback: (T) -> Unit, owner: LifecycleOwner) {
    owner.lifecycleScope.launch { callback(await()) }
}

/** Hands the deferred's value to the callback once it is there, while the owner lives. */
fun <T> awaitDeferred(deferred: Deferred<T>, callback: (T) -> Unit, owner: LifecycleOwner) =
    deferred.awaitDeferred(callback, owner)

/** The int under the key, null when it is missing or no number. */
fun JSONObject.getIntOrNull(key: String): Int? = (opt(key) as? Number)?.toInt() ?: optString(key).toIntOrNull()

/** The double under the key, null when it is missing or no number. */
fun JSONObject.getDoubleOrNull(key: String): Double? = (opt(key) as? Number)?.toDouble() ?: optString(key).toDoubleOrNull()

/** The string under the key, null when it is missing or JSON null. */
fun JSONObject.getStringOrNull(key: String): String? = if (isNull(key)) null else optString(key)

/** [connection] with its fares filled in (computed again on the server) when it came without; as it is on failure. */
fun enrichAsync(connection: talnolor.Connection, context: android.content.Context, owner: LifecycleOwner): Deferred<talnolor.Connection> =
    owner.lifecycleScope.async(kotlinx.coroutines.Dispatchers.IO) {
        if (!connection.hasTariff()) runCatching { talnolor.TariffRefreshTask(connection, null).run(context) }
        connection
    }
