package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import de.talnolor.spf.R

/**
 * The input of a connection request. The user's actions go to [inputViewModel] as [UiEvent]s; "REOPEN"
 * opens the trip planner again with the current request.
 */
class ConnectionInputScreen : BaseFragment() {
    private val viewModel = InputViewModel()

    fun inputViewModel() = viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel.events.observe(viewLifecycleOwner) { event ->
            if (event?.name == "REOPEN") {
                viewModel.events.value = null
                ConnectionRequestNavigator.Builder().show(NavigationUtils.provideTalnolorViewNavigation(this))
            }
        }
        return TextView(requireContext()).also { it.setText(R.string.haf_nav_title_planner) }
    }

    /** The screen's state: the last user action, [events]. */
    class InputViewModel {
        val events = MutableLiveData<UiEvent?>()

        fun send(event: UiEvent) {
            events.value = event
        }
    }
}
