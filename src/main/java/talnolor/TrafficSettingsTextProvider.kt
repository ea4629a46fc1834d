/*
 * Finds the traffic settings text view inside the given control on each call, returning null when
 * it is absent.
 */
package talnolor

import android.widget.TextView
import de.talnolor.ui.view.TrafficSettingsControl
import de.talnolor.android.map.R

class TrafficSettingsTextProvider(
    private val control: TrafficSettingsControl
) : () -> TextView? {

    override fun invoke(): TextView? {
        return control.findViewById(R.id.text_mobilitymap_traffic_settings)
    }
}
