package talnolor

import android.widget.CompoundButton

/** One checkable [value] of a [filter]: checking it selects the value, unchecking clears the selection. */
class FilterDialog(val filter: Filter, val value: Any?, val checkBox: CompoundButton) {
    class Filter {
        var selectedValue: Any? = null
    }
}
