package talnolor

import androidx.lifecycle.Observer
import de.talnolor.ui.view.ComplexButton

/** Shows a value on [button] by [kind]; 0: the text as its summary. */
class ComplexButtonObserver(private val button: ComplexButton, private val kind: Int) : Observer<String?> {
    override fun onChanged(value: String?) {
        if (kind == 0) {
            button.setSummaryText(value)
        }
    }
}
