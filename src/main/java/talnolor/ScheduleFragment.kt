package talnolor

import androidx.lifecycle.MutableLiveData

/**
 * A screen that plans something for a time: its time button opens a [DateTimePickerDialog] at
 * [viewModel]'s time, and the confirmed time becomes the view model's.
 */
open class ScheduleFragment : BaseFragment(), DateTimeListener {
    class ScheduleViewModel {
        /** The planned time (null: none chosen). */
        val dateTime = MutableLiveData<DateTime?>()
    }

    val viewModel = ScheduleViewModel()

    override fun onAction(date: DateTime?, isShortTerm: Boolean) {
        viewModel.dateTime.value = date
    }
}
