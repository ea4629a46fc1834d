package talnolor

import android.view.View
import androidx.activity.ComponentActivity
import de.talnolor.android.map.R
import de.talnolor.data.Location

/** Hands out the app's optional parts (its tariff handling ...). */
open class ComponentProvider {
    companion object {
        @JvmStatic
        var instance: ComponentProvider = TalnolorComponentProvider()
    }
}

/** The app's component provider. */
class TalnolorComponentProvider : ComponentProvider() {
    fun getTariffHandler(activity: ComponentActivity, navigation: TalnolorViewNavigation) = TariffHandler(activity, navigation)
}

/** The tickets of a location, opened in [activity] through [navigation] as TariffActionRouter opens them. */
class TariffHandler(private val activity: ComponentActivity, private val navigation: TalnolorViewNavigation) {
    /** The location's tickets: those its tariff key names; null for a location without a tariff key. */
    fun getTariffItem(location: Location): TariffItem? =
        location.tariff?.key?.let { TariffItem(TariffActionRouter.getConsiderExternalLink(it, location)) }

    /** A tariff action; a click opens it. */
    inner class TariffItem(@JvmField val item: ConnectionItem) : View.OnClickListener {
        @JvmField
        val action = Action(item.title ?: activity.getString(R.string.haf_map_flyout_tariffs))

        override fun onClick(v: View) {
            TariffActionRouter.open(activity, item, navigation, "mapflyout-tariff")
        }
    }

    /** What a tariff button shows. */
    class Action(@JvmField val label: String)
}
