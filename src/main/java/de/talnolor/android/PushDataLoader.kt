package de.talnolor.android

import android.content.Context
import de.talnolor.net.TalnolorSubscriptionRequest
import talnolor.AbstractPushAbo

/**
 * Loads the user's push subscriptions from the push server for a screen. [navigation] holds what the
 * screen shows: the loaded [State.data] and the last loaded [State.lastData]. A failed load leaves
 * data empty (null); the screen's failure action puts the last back and tells the user.
 */
class PushDataLoader(val context: Context?) {
    class State {
        var data: List<AbstractPushAbo>? = null
        var lastData: List<AbstractPushAbo>? = null
    }

    val navigation = State()

    /** Loads on the calling (background) thread; true when the server answered. */
    fun load(): Boolean {
        val request = TalnolorSubscriptionRequest(context ?: return false)
        val abos = runCatching { request.list().mapNotNull { request.get(it.asJsonObject["id"].asString) } }.getOrNull()
        navigation.data = abos
        if (abos != null) navigation.lastData = abos
        return abos != null
    }
}
