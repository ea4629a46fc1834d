package talnolor

import android.os.Bundle
import de.talnolor.spf.R

/** The my-train screen under the name the stop action menu's listener uses. */
typealias MyTrainFragment = MyTrainScreen

/**
 * "My train": the journey details of the journey the user took as theirs (in the arguments, else [MyTrainStore]).
 * A long click on a stop opens the stop's action menu (MultiListener's for this screen), and the journey is offered
 * as the start of a trip ("use as departure") instead of being taken as my train again.
 */
class MyTrainScreen : JourneyDetailsScreen() {
    init {
        setTitle(R.string.haf_nav_title_mytrain)
        arguments = Bundle().apply { MyTrainStore.journey?.let { putString(EXTRA_JOURNEY, JourneyGson.journeyToJson(it)) } }
    }

    override val shouldShowTakeAsMyTrain: Boolean
        get() = false

    override fun shouldShowUseAsDeparture(): Boolean = true

    override fun createMapCallback(): ErrorHolder.Callback {
        val actionMenu: StopActionMenuListener = MultiListener(22, this)
        return ErrorHolder.Callback { row, stop -> if (row != null && stop != null) actionMenu.showActionMenu(row, stop) }
    }

    companion object {
        const val EXTRA_JOURNEY = "de.talnolor.ui.screen.JourneyDetailsScreen.EXTRA_JOURNEY"
    }
}
