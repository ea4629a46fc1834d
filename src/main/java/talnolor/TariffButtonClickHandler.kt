package talnolor

import android.view.View
import de.talnolor.tariff.TariffEntryView

/** The ticket background of a tariff entry reports its tap as the buy button does. */
typealias TariffBackgroundClickHandler = TariffButtonClickHandler

/**
 * A tap on a tariff entry's buy button (kind 4) or ticket background (kind 5): both report the
 * entry's buy link to the listener as the selected tariff.
 */
class TariffButtonClickHandler(val kind: Int, private val listener: TariffEntryView.OnTariffClickListener, private val item: ConnectionItem) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        listener.onTariffClick(item, "tariff-selected")
    }
}
