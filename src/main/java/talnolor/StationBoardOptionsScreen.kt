package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import de.talnolor.spf.R

/**
 * The station board's options: whether the board lists arrivals instead of departures. A change is set on
 * [requestParams] at once, which becomes the board request ([RequestStateStore]).
 */
class StationBoardOptionsScreen : BaseFragment() {
    var requestParams: StationTableRequestParams? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(R.string.haf_options)
        val arrivals = CheckBox(requireContext())
        arrivals.setText(R.string.haf_board_arrivals)
        arrivals.isChecked = requestParams?.departureMode == false
        arrivals.setOnCheckedChangeListener { _, checked ->
            requestParams?.let {
                it.departureMode = !checked
                RequestStateStore.INSTANCE.setRequest(it)
            }
        }
        return arrivals
    }

    companion object {
        /** The options of [params]; the other two (the options' definition and a profile) none here. */
        @JvmStatic
        fun newInstance(params: StationTableRequestParams?, uiGroup: Any?, profile: Any?) =
            StationBoardOptionsScreen().also { it.requestParams = params }
    }
}
