/*
 * Screen for a push abo's repeat settings. onCreate requires the view model scope name from the
 * arguments, and onCreateView uses it to get the AboViewModel. The view then shows the accept
 * button, sets the header text and binds the checkbox content to that model. onCreate must run
 * first, since onCreateView reads scopeName with !!.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import de.talnolor.data.IntervalPushAbo
import de.talnolor.spf.R

class RepeatPushFragment : BaseFragment() {

    companion object {
        val INITIAL_VALUE = 0
    }

    private var scopeName: String? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        val scopeName = arguments?.getString("ScopedViewModels.scopeName")
        this.scopeName = scopeName
        // A missing scope name throws IllegalArgumentException here, before any view exists.
        require(scopeName != null) { "viewmodelscope needs to be provided" }

        setTitle(R.string.haf_push_repeat)
        enableBackNavigation = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        val activity = requireActivity()
        val viewScope = scopeName!!
        // The AboViewModel is taken from a provider keyed by the scope name saved in onCreate.
        val viewModelProvider = TalnolorUtils.createScopedViewModelProvider(activity, this, viewScope)
        val viewModel = viewModelProvider.get(AboViewModel::class.java)

        val containerView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_checkboxes, viewGroup, false)

        (containerView as ViewGroup).findViewById<Button>(R.id.accept_button)?.apply {
            visibility = View.VISIBLE
            setText(R.string.haf_accept)
            // The accept button starts out with the visibility and text set here, and its click
            // goes to ActionClickListener with this model and fragment.
            setOnClickListener(ActionClickListener(5, viewModel, this@RepeatPushFragment))
        }

        containerView.findViewById<TextView>(R.id.checkboxes_header_text)?.apply {
            // The abo type is checked once here. Interval abos get a fixed description,
            // WeekdayCounter abos get text that the observer rewrites on each change, and any
            // other abo keeps the layout's header.
            if (viewModel.abo.value is IntervalPushAbo) {
                setText(R.string.haf_push_repeat_description)
            } else if (viewModel.abo.value is WeekdayCounter) {
                viewModel.abo.observe(
                    viewLifecycleOwner,
                    LambdaObserver(3, RepeatInfoLambda(this, this@RepeatPushFragment))
                )
            }

        }

        // Fills the checkboxes container from the view model, tied to the view's lifecycle.
        NotificationContentHelper.bindContent(
            requireContext(),
            viewLifecycleOwner,
            containerView.findViewById(R.id.checkboxes_container),
            viewModel
        )

        return containerView
    }
}
