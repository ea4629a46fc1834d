package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import de.talnolor.location.stationtable.StationTableOverviewOptions
import de.talnolor.spf.R

/**
 * The station board's options: whether the board lists departures or arrivals, two switches that exclude
 * each other ([StationTableOverviewOptions], CheckChangeListener kind 1 on the departures switch). A change
 * is set on [requestParams] at once, which becomes the board request ([RequestStateStore]).
 */
class StationBoardOptionsScreen : BaseFragment() {
    var requestParams: StationTableRequestParams? = null

    /** The request kept in the screen's state: restored in a recreated activity (a turn), the options show and set it still. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getString("request")?.let { requestParams = RequestParams.parse(it) as StationTableRequestParams }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("request", requestParams?.serialize(0))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(R.string.haf_options)
        val departures = CheckBox(requireContext())
        departures.setText(R.string.haf_board_departures)
        departures.isChecked = requestParams?.departureMode != false
        val arrivals = CheckBox(requireContext())
        arrivals.setText(R.string.haf_board_arrivals)
        arrivals.isChecked = requestParams?.departureMode == false
        // checking departures unchecks arrivals (and the other way round), whose change sets the request
        departures.setOnCheckedChangeListener(CheckChangeListener(1, StationTableOverviewOptions(null, arrivals)))
        arrivals.setOnCheckedChangeListener { _, checked ->
            departures.isChecked = !checked
            requestParams?.let {
                it.departureMode = !checked
                RequestStateStore.INSTANCE.setRequest(it)
            }
        }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(departures)
            addView(arrivals)
        }
    }

    companion object {
        /** The options of [params]; the other two (the options' definition and a profile) none here. */
        @JvmStatic
        fun newInstance(params: StationTableRequestParams?, uiGroup: Any?, profile: Any?) =
            StationBoardOptionsScreen().also { it.requestParams = params }
    }
}
