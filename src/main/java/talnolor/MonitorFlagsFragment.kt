/*
 * Shows a checkbox screen for push monitor flags, backed by an AboViewModel looked up through a
 * named view-model scope. onCreate reads the scope name from the arguments and fails at once when
 * it is missing. onCreateView then uses that name to get the view model, wires the accept button
 * to accept and go back, and fills the checkbox container from the model.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible

import de.talnolor.spf.R
import de.talnolor.utils.livedata.BindingUtils

class MonitorFlagsFragment : BaseFragment() {

    var scopeName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scopeName = arguments?.getString("ScopedViewModels.scopeName")
        // requireNotNull throws IllegalArgumentException on a missing argument, which is what lets
        // onCreateView use scopeName!! after onCreate has run.
        requireNotNull(scopeName) { "viewmodelscope needs to be provided" }
        setTitle(R.string.haf_push_monitorflags)
        feedback = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val activity: HostActivity = requireActivity() as HostActivity
        val viewModel = activity.createScopedViewModelProvider(this, scopeName!!)[AboViewModel::class.java]

        val checkBoxesScreen =
            inflater.inflate(de.talnolor.android.R.layout.haf_screen_checkboxes, container, false)

        // The button and header lookups are nullable, so a layout without these ids just skips
        // their setup.
        val acceptButton: Button? = checkBoxesScreen.findViewById(R.id.accept_button)
        acceptButton?.let {
            it.isVisible = true
            it.setText(R.string.haf_accept)
            it.setOnClickListener { _ ->
                viewModel.accept()
                TalnolorUtils.getNavigationHost(this).goBack()
            }
            // The enabled state follows isAcceptEnabled through viewLifecycleOwner, so the binding
            // ends with this view rather than with the fragment.
            BindingUtils.bindEnabled(
                it,
                viewLifecycleOwner,
                viewModel.isAcceptEnabled
            )
        }

        val headerText: TextView? = checkBoxesScreen.findViewById(R.id.checkboxes_header_text)
        headerText?.let {
            it.text = headerText.resources.getString(R.string.haf_push_monitorflags_description)
        }
        FlagOption.setUpCheckboxesContainer(
            requireContext(),
            checkBoxesScreen.findViewById(R.id.checkboxes_container),
            viewModel
        )
        return checkBoxesScreen
    }
}
