package haf

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** A return place as the choice offers it: its key and its name. */
typealias ReturnPlace = Pair<String?, String?>

/**
 * A screen that lets the user choose where a rented vehicle is returned; each place is a checkable
 * button whose [CheckedChangeListener] selects it in [viewModel].
 */
interface ReturnPlaceFragment {
    fun viewModel(): ReturnPlaceViewModel
}

/** The return place chosen ([selectedPlace]); checking a place's button sets it. */
class ReturnPlaceViewModel : ViewModel() {
    val selectedPlace = MutableLiveData<ReturnPlace?>()
}
