package haf

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.location.stationtable.StationTableOverviewOptions
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.events.CameraEvent
import de.talnolor.ui.view.OptionDescriptionView
import talnolor.HimMessage
import talnolor.Navigation
import talnolor.PushSubscription

/*
 * The targets of ChangeObserver's kinds: each names the members its kind calls; the screens that do
 * that job implement them.
 */

/** Takes a changed value as it is (kind 0). */
fun interface ValueReceiver {
    fun receive(value: Any?)
}

/** The station board overview whose extended options follow a switch (kind 3). */
interface StationTableOverviewScreen {
    val overviewOptions: StationTableOverviewOptions
}

/** The request options screen: its extended options button and the description of the options set (kind 5). */
interface RequestOptionsScreen {
    val extendedOptionsButton: View
    val optionDescriptionView: OptionDescriptionView?

    fun getString(resId: Int): String
}

/** Updates what it shows (kind 8). */
fun interface RefreshController {
    fun update()
}

/**
 * Loads the mobility map's content for where the camera stands (kind 9): the last camera event is
 * kept, and a query is loaded while the mobility map configuration is enabled.
 */
interface MobilityMapController {
    var lastCameraEvent: CameraEvent?
    val viewModel: MapViewModel

    /** The query for [location]; null for the camera's position. */
    fun createQuery(location: Location?): Any

    fun load(query: Any)
}

/** A screen that shows a message dialog (kind 13). */
interface MessageDialogScreen {
    fun requireContext(): Context
}

/** The ticket list, which tells why its tickets could not be loaded (kind 14). */
interface TicketListScreen {
    fun requireContext(): Context

    fun getString(resId: Int): String
}

/** Shows a list of items (kind 16); no list shows as an empty one. */
fun interface ItemListPresenter {
    fun setItems(items: MutableList<*>?)
}

/** A bottom sheet with information that closes when its value changes (kind 19). */
fun interface InfoBottomSheet {
    fun dismiss()
}

/** A screen that opens the map in a mode (kind 22). */
interface MapLauncherScreen

/** The map a map screen shows: the key of its map configuration (e.g. "mobilitymap"). */
typealias MapScreenMode = String

/**
 * A push subscription's screen (kind 17): the subscription's presenter, its menu action to edit it
 * and its content view.
 */
interface PushAboScreen {
    var aboPresenter: PushAboPresenter?
    val contentView: View

    fun addSimpleMenuAction(titleRes: Int, iconRes: Int, action: Runnable)
}

/** Presents the subscription [abo] in [activity]. */
class PushAboPresenter(val abo: PushSubscription, val activity: Activity)

/** The subscription a push subscription screen shows. */
class PushAboViewModel : ViewModel() {
    val abo = MutableLiveData<PushSubscription?>()
    /** Set when the subscription was changed and not stored yet. */
    var changed = false

    fun loadAbo(abo: PushSubscription, changed: Boolean) {
        this.changed = changed
        this.abo.value = abo
    }
}

/** The menu action of a push subscription screen; kind 10 edits [abo] (the screen's [PushAboEditor]). */
class SimpleMenuAction(private val kind: Int, private val screen: Any, private val abo: Any?) : Runnable {
    override fun run() {
        (screen as PushAboEditor).editAbo(abo as PushSubscription)
    }
}

/** Opens the edit screen of a subscription. */
fun interface PushAboEditor {
    fun editAbo(abo: PushSubscription)
}

/** Posted by a push subscription screen that has no subscription: kind 21 closes [screen]. */
class PostedTask(private val kind: Int, private val screen: Any) : Runnable {
    override fun run() {
        talnolor.TalnolorUtils.getNavigationHost(screen as Fragment).goBack()
    }
}

/** The negative button of a message dialog: it closes the dialog; [kind] is the opening observer's. */
class NegativeButtonListener(private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}

/** How the map screen opens: where its camera starts ([initialZoom]) and whether it follows the current position. */
class MapViewSettings {
    var initialZoom: ZoomPositionBuilder? = null
    var trackLocation = true
}

/** A screen's surroundings as the dispatchers reach them. */
object ScreenUtils {
    @JvmStatic
    fun getNavigation(screen: Fragment): Navigation = Navigation.of(screen)

    @JvmStatic
    fun getHostActivity(screen: Fragment): FragmentActivity = screen.requireActivity()

    @JvmStatic
    fun getViewModelProvider(screen: Fragment): ViewModelProvider = ViewModelProvider(screen)

    /** The view model of the map screen [activity] shows, null when it shows none. */
    @JvmStatic
    fun getMapViewModel(activity: FragmentActivity, navigation: Navigation?): MapViewModel? =
        activity.supportFragmentManager.fragments.filterIsInstance<MapScreen>().firstOrNull { it.isAdded }?.viewModel

    @JvmStatic
    fun getNavigation(screen: Any): Navigation = getNavigation(screen as Fragment)

    @JvmStatic
    fun getViewModelProvider(screen: Any): ViewModelProvider = getViewModelProvider(screen as Fragment)

    @JvmStatic
    fun getHostActivity(screen: Any): FragmentActivity = getHostActivity(screen as Fragment)
}

/**
 * The message groups of the app: which messages a place on a screen shows ([getGroup] by the place's name).
 * The journey details show disruptions (HIM) and traffic messages above the stops, warnings (remark type W)
 * beside the direction and the other remarks (information, attributes, hints) below the stops.
 */
class MessageGroups private constructor() {
    /** A place's group: the message types it shows (all when none is named). */
    class MessageGroup(val name: String, val types: Set<String> = emptySet())

    private val groups = HashMap<String, MessageGroup>().apply {
        put("JourneyDetailsHeader", MessageGroup("JourneyDetailsHeader", setOf("HIM", "TRAF")))
        put("JourneyDetailsHeaderInfo", MessageGroup("JourneyDetailsHeaderInfo", setOf("W")))
        put("JourneyDetailsFooter", MessageGroup("JourneyDetailsFooter", setOf("I", "A", "H")))
    }

    fun getGroup(name: String): MessageGroup = groups.getOrPut(name) { MessageGroup(name) }

    companion object {
        private var instance: MessageGroups? = null

        @JvmStatic
        fun getInstance(context: Context): MessageGroups = instance ?: MessageGroups().also { instance = it }
    }
}

/** The messages of [journey] that [group] shows. */
class MessageAdapter(val context: Context, val group: MessageGroups.MessageGroup, val journey: Journey?) {
    val messages: List<HimMessage>
        get() = journey.let { j -> if (j == null) emptyList() else (0 until j.messageCount).map { j.getMessage(it) } }
            .filter { !it.isHidden && (group.types.isEmpty() || it.type in group.types) }
}
