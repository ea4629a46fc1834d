package talnolor

import android.view.View
import de.talnolor.tariff.TariffEntryView

/** The buy button's dispatcher is ActionClickListener2: its kind 4 reports the entry's buy link as the selected tariff. */
typealias TariffButtonClickHandler = ActionClickListener2

/**
 * A tap on a tariff entry's ticket background (kind 5): reports the entry's buy link to the
 * listener as the selected tariff, as the buy button does.
 */
class TariffBackgroundClickHandler(val kind: Int, private val listener: TariffEntryView.OnTariffClickListener, private val item: ConnectionItem) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        listener.onTariffClick(item, "tariff-selected")
    }
}
