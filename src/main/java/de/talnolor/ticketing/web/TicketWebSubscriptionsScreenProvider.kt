/*
 * Provides the web screen for ticketing subscriptions, with its URL read from the app
 * configuration; getValue ignores both the context and the bundle.
 */
package de.talnolor.ticketing.web

import android.content.Context
import android.os.Bundle

import de.talnolor.proguard.Keep

import talnolor.AppConfig2
import talnolor.BaseFragment
import talnolor.ScreenProvider
import talnolor.WebContentScreen

@Keep
class TicketWebSubscriptionsScreenProvider : ScreenProvider<BaseFragment> {

    override val key: String = "de.talnolor.ticketing.web.SUBSCRIPTIONS"

    override suspend fun getValue(context: Context, bundle: Bundle?): BaseFragment {
        // An unset config value gives an empty URL, which is passed on as it is.
        val url = AppConfig2.instance.getString("TICKETING_WEB_SUBSCRIPTIONS_URL", "")
        return WebContentScreen.createInstance(url, "", "", null, null, false)
    }
}
