package talnolor

import android.app.Activity

/** The parts a tariff's view shows. */
class TariffTemplate {
    /** A link of a tariff: [open] runs [item], the tariff's action, as the tariff views do. */
    class TariffLink(
        private val activity: Activity,
        private val item: ConnectionItem,
        private val navigation: TalnolorViewNavigation,
        private val trackingName: String?
    ) {
        fun open() = TariffActionRouter.open(activity, item, navigation, trackingName)
    }
}
