package talnolor

import android.view.View
import android.widget.RadioButton
import de.talnolor.spf.R

/**
 * Kind 10: shows a [StationTableTabs]' request in its screen's views once the screen has them: the departures
 * and arrivals tabs (as enabled, the request's one checked; a click picks it) and the date/time button (a click
 * opens the date/time dialog). Kind 16: reloads a [RefreshableFragment].
 */
class MultiRunnable(val kind: Int, val target: Any) : Runnable {
    override fun run() {
        if (kind == 16) return (target as RefreshableFragment).reload()
        val tabs = target as StationTableTabs
        val root = tabs.screen.view ?: return
        // With only arrivals offered the request asks for arrivals.
        if (!tabs.departureEnabled && tabs.stateHolder.isActive) tabs.stateHolder.isActive = false
        for ((id, departure) in listOf(R.id.button_departure to true, R.id.button_arrival to false)) {
            val button = root.findViewById<RadioButton?>(id) ?: continue
            button.visibility = if (if (departure) tabs.departureEnabled else tabs.arrivalEnabled) View.VISIBLE else View.GONE
            button.isChecked = tabs.stateHolder.isActive == departure
            button.setOnClickListener {
                tabs.stateHolder.isActive = departure
                tabs.updateUi()
            }
        }
        tabs.dateTimeButton = root.findViewById(R.id.button_datetime)
        tabs.dateTimeButton?.setDateTime(tabs.proxy.date)
        tabs.dateTimeButton?.setOnClickListener(tabs.OptionsClickListener())
    }
}
