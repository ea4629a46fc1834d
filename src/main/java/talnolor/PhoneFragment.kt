package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import de.talnolor.utils.AppUtils
import de.talnolor.utils.livedata.BindingUtils

/**
 * Base of the booking screens of mobility providers: the subclass builds the content view, binds
 * its view model's values, and offers the provider's support line by phone.
 */
abstract class PhoneFragment : BaseFragment() {
    abstract val viewModel: BookingViewModel

    /** Whether the screen offers a refresh (swipe and menu action). */
    var refreshable = false

    abstract fun createContentView(inflater: LayoutInflater, container: ConstraintLayout?): View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createContentView(inflater, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refresh()
    }

    /** Called once the content layout is inflated, before its views are bound. */
    open fun onContentViewInflated() {
    }

    open fun refresh() {
    }

    /** The button dials the provider's support number; it is hidden while there is none. */
    fun setupSupportButton(button: Button) {
        // NonEmptyStringFilter: true for a number that is neither null nor empty.
        Transformations.map(viewModel.supportNumber, NonEmptyStringFilter<String?, Boolean>()::apply)
            .observe(viewLifecycleOwner) { button.visibility = if (it == true) View.VISIBLE else View.GONE }
        button.setOnClickListener { AppUtils.dialPhoneNumber(requireContext(), viewModel.supportNumber.value) }
    }

    fun bookingRepository(): BookingRepository = BookingRepository.instance
}
