package de.talnolor.utils

import android.content.Context
import de.talnolor.data.IntervalPushAbo
import talnolor.AbstractPushAbo

/** Texts of push subscriptions. */
object PushUtils {
    /** The time window an interval subscription watches, e.g. "08:00 – 09:30"; other subscriptions have none. */
    @JvmStatic
    fun getAddInfo(context: Context, abo: AbstractPushAbo): String =
        if (abo !is IntervalPushAbo) "" else StringUtils.getNiceTime(context, abo.intervalBegin) + " – " + StringUtils.getNiceTime(context, abo.intervalEnd)
}
