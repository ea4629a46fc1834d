package talnolor

import androidx.lifecycle.MutableLiveData

/** A dialog that offers [choices]; the one picked goes to [viewModel]'s selection. */
class ChoiceDialog(val choices: List<Any?>) {
    val viewModel = ViewModel()

    /** The picked choice; observers learn of it after the dialog is dismissed. */
    class ViewModel {
        val selection = MutableLiveData<Any?>()
    }
}
