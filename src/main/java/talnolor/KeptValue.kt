package talnolor

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** What a screen shows, kept in its view model: restored in a recreated activity (a turn), the screen has it still. */
class KeptValue : ViewModel() {
    var value: Any? = null
}

/** [value] when the screen was given one (kept from now on), else what the screen kept before a turn. */
@Suppress("UNCHECKED_CAST")
fun <T : Any> Fragment.kept(value: T?): T? {
    val kept = ViewModelProvider(this)[KeptValue::class.java]
    if (value != null) kept.value = value
    return kept.value as T?
}
