package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import de.talnolor.spf.R

/** The my-train screen under the name the stop action menu's listener uses. */
typealias MyTrainFragment = MyTrainScreen

/**
 * "My train": the journey the user took as theirs (in the arguments, else [MyTrainStore]) with its stops as the
 * timetable server gives them now (the journey details' stop list).
 */
class MyTrainScreen : BaseFragment() {
    lateinit var viewModel: JourneyDetailsViewModel
    val stopList = ErrorFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_nav_title_mytrain)
        viewModel = TalnolorUtils.createViewModelProviderFactory(this).get(JourneyDetailsViewModel::class.java)
        val journey = arguments?.getString(EXTRA_JOURNEY)?.let { JourneyGson.journeyFromJson(it) } ?: MyTrainStore.journey
        if (journey != null && viewModel.journeyLiveData.value == null) {
            viewModel.journeyLiveData.value = journey
            viewModel.loadStopSequence()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext()).apply { id = R.id.fragment_journeydetails }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A long click on a stop opens the stop's action menu (MultiListener's for this screen).
        val actionMenu: StopActionMenuListener = MultiListener(22, this)
        stopList.callback = ErrorHolder.Callback { row, stop -> if (row != null && stop != null) actionMenu.showActionMenu(row, stop) }
        if (childFragmentManager.findFragmentById(R.id.fragment_journeydetails) == null) {
            childFragmentManager.beginTransaction().replace(R.id.fragment_journeydetails, stopList).commit()
        }
    }

    companion object {
        const val EXTRA_JOURNEY = "de.talnolor.ui.screen.JourneyDetailsScreen.EXTRA_JOURNEY"
    }
}
