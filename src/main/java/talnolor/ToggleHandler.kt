package talnolor

import android.view.View
import android.widget.CompoundButton

/** A toggle: a click goes to [clickListener]; [refresh] shows [isOn]'s state on the button. */
class ToggleHandler(val button: CompoundButton, private val isOn: () -> Boolean) {
    var clickListener: View.OnClickListener? = null

    init {
        button.setOnClickListener(ClickDispatcher(4, this))
    }

    fun refresh() {
        button.isChecked = isOn()
    }
}
