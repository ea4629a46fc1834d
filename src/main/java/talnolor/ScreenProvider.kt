package talnolor

import android.content.Context
import android.os.Bundle

/** Makes the screen a feature offers under its [key] (e.g. "de.talnolor.ticketing.web.SUBSCRIPTIONS"). */
interface ScreenProvider<T> {
    val key: String

    suspend fun getValue(context: Context, bundle: Bundle?): T
}
