package talnolor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope

/** The date filter screen under the name the date picker's opener uses. */
typealias DateFilterFragment = DateSelectionFragment

/** A screen filtering by a date the user picks; its [viewModel] holds the date and updates for it. */
abstract class DateSelectionFragment : BaseFragment() {
    abstract fun viewModel(): DateSelectionViewModel
}

/** The picked date ([selectedDate]) and what follows from it ([update]). */
abstract class DateSelectionViewModel : ViewModel() {
    val selectedDate = MutableLiveData<DateTime?>()

    /** Loads what the screen shows for [date]. */
    abstract suspend fun update(date: DateTime)
}

/** Runs [DateSelectionViewModel.update] for [date] in a coroutine. */
class DateUpdateJob(
    private val viewModel: DateSelectionViewModel,
    private val date: DateTime,
    continuation: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.update(date)
}
