package haf

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.utils.ExtendedGestureDetector
import de.talnolor.utils.ViewUtils
import talnolor.Connection
import talnolor.ConnectionRequestParams
import talnolor.RouteSection

/** A screen that shows short text messages in its views' context (a toast, a dialog). */
interface TextMessageScreen {
    fun requireContext(): Context

    fun getViewContext(): Context = requireContext()
}

/** [talnolor.ItemListAdapter] under the name haf's observers use. */
typealias ItemListAdapter = talnolor.ItemListAdapter

/** A screen that lists items through its [listAdapter]. */
interface ItemListScreen {
    val listAdapter: ItemListAdapter
}

/** A badge over a counter; it shows only while there is something to count. */
fun interface CounterBadge {
    fun setShown(shown: Boolean)
}

/** Holds the [textView] of a label that hides while it has no text. */
interface LabelHolder {
    val textView: TextView?
}

/** Keeps the gesture detector its view hands touches to. */
interface GestureDetectorOwner {
    var gestureDetector: ExtendedGestureDetector?
}

/** Turns the views under [rootView] on and off (through [EnabledStateAction] and [DisabledStateAction]). */
interface StateToggleController {
    val rootView: View
}

/** Shows or hides [rootView] (through [VisibilityStateAction]). */
interface VisibilityStateController {
    val rootView: View
}

/** Turns [controller]'s root view on; [kind] is the posting observer's kind. */
class EnabledStateAction(private val controller: StateToggleController, private val kind: Int) : Runnable {
    override fun run() {
        controller.rootView.isEnabled = true
    }
}

/** Turns [controller]'s root view off; [kind] is the posting observer's kind. */
class DisabledStateAction(private val controller: StateToggleController, private val kind: Int) : Runnable {
    override fun run() {
        controller.rootView.isEnabled = false
    }
}

/** Shows ([visible]) or hides [controller]'s root view; [kind] is the posting observer's kind. */
class VisibilityStateAction(
    private val controller: VisibilityStateController,
    private val visible: Boolean,
    private val kind: Int
) : Runnable {
    override fun run() {
        ViewUtils.setVisible(controller.rootView, visible)
    }
}

/** A screen with a connection ([connectionView]) and the connection's fares ([tariffAdapter] in [tariffContainer]). */
interface ConnectionTariffScreen {
    fun requireContext(): Context

    val tariffContainer: ViewGroup
    val tariffAdapter: TariffItemAdapter
    val connectionView: ConnectionView?

    /** Shows a connection of a request. */
    fun interface ConnectionView {
        fun setConnection(requestParams: ConnectionRequestParams?, connection: Connection)
    }

    /** Lists a connection's fare boxes, as the tariff's [listType] says. */
    abstract class TariffItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<RouteSection> = emptyList()
            private set
        var listType = 0
            private set

        fun setItems(items: List<RouteSection>, listType: Int) {
            this.items = items
            this.listType = listType
        }

        override fun getItemCount() = items.size
    }
}
