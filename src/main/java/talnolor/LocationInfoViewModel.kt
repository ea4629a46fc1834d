package talnolor

import android.content.Context

/**
 * The place of a stop in the connection details: its name as the location header shows it, and the
 * location's messages that carry one of [tags].
 */
class LocationInfoViewModel(context: Context, tags: List<String>, val stop: Stop) :
    LocationHeaderViewModel(context, stop.location) {
    val messages: List<HimMessage> = stop.location.messages.orEmpty().filter { m -> !m.isHidden && m.tags.any { it in tags } }
}
