package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.MutableLiveData

/**
 * The screen of a connection being travelled, with the request's options above it; their close button
 * (DispatchingClickListener kind 13) folds the options away.
 */
class LiveConnectionScreen : BaseFragment() {
    /** Whether the request's options are unfolded. */
    class RequestActions {
        val optionsExpanded = MutableLiveData(false)

        fun setOptionsExpanded(expanded: Boolean) {
            optionsExpanded.value = expanded
        }
    }

    val requestActions = lazy { RequestActions() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        Button(requireContext()).apply {
            setText(de.talnolor.spf.R.string.haf_close)
            setOnClickListener(DispatchingClickListener(13, this@LiveConnectionScreen))
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requestActions.value.optionsExpanded.observe(viewLifecycleOwner) { view.visibility = if (it) View.VISIBLE else View.GONE }
    }
}
