package talnolor

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.PagerAdapter
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.StringUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/** The head of a connection's details: from, to, departure and arrival time. */
class ConnectionHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    /**
     * Shows [connection] ([params] names the request it answers; the other values choose extras this
     * header does not show: the connection's index, options, date, tariff, tracking name and listener).
     */
    fun setConnection(params: ConnectionRequestParams?, connection: Connection, index: Int, showOptions: Boolean,
                      showDate: Boolean, tariff: Any?, trackingName: String?, listener: Any?) {
        text = context.getString(R.string.haf_conn_header, connection.departureStop.location.name,
            connection.arrivalStop.location.name,
            StringUtils.getStopTime(context, connection.departureStop.departureTime, true),
            StringUtils.getStopTime(context, connection.arrivalStop.arrivalTime, true))
    }

    /** What the header offers; [navigateEnabled]: guidance along the connection starts from it. */
    class Options {
        @JvmField
        var navigateEnabled = false
    }

    private var options = Options()
    private var navigateListener: View.OnClickListener? = null
    private var navigateReady = false

    fun setOptions(options: Options) {
        this.options = options
        updateNavigate()
    }

    fun setNavigateListener(listener: View.OnClickListener?) {
        navigateListener = listener
        updateNavigate()
    }

    /** Whether guidance can start now. */
    fun setNavigateButtonState(ready: Boolean) {
        navigateReady = ready
        updateNavigate()
    }

    /** A tap on the header starts guidance while it is offered and can start. */
    private fun updateNavigate() {
        val listener = navigateListener.takeIf { options.navigateEnabled && navigateReady }
        setOnClickListener(listener)
        isClickable = listener != null
        // The map sign at its end tells that guidance starts from the header.
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (listener != null) R.drawable.haf_action_map else 0, 0)
    }
}

/** The swipe header's pages: one header a connection of the result ([reversed]: added last first). */
class ConnectionHeaderAdapter(val context: Context) : PagerAdapter() {
    val items = ArrayList<Connection>()
    var reversed = false

    override fun getCount() = items.size

    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val header = ConnectionHeaderView(context)
        header.setConnection(null, items[position], position, false, true, null, null, null)
        container.addView(header)
        return header
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
}

/** Computes the connection again (reconstruction), which brings its fares; the connection takes them. */
class TariffRefreshTask(val connection: Connection, val options: Any?) {
    fun run(context: Context) {
        connection.tariff = ConnectionRequester(context).reconstruct(connection).tariff
    }
}

/**
 * Holds the fresh state of a connection (computed again on the server) before its screen asks for it; one
 * connection at a time.
 */
class ConnectionPreFetcher(private val context: Context) {
    private var fetched: Pair<Connection, Deferred<Connection?>>? = null

    fun fetch(connection: Connection): Deferred<Connection?> {
        fetched?.takeIf { it.first === connection }?.let { return it.second }
        val result = CompletableDeferred<Connection?>()
        Thread { result.complete(runCatching { ConnectionRequester(context).reconstruct(connection) }.getOrNull()) }.start()
        fetched = connection to result
        return result
    }

    fun release(connection: Connection?) {
        if (fetched?.first === connection) fetched = null
    }

    /** The fresh state fetched for [connection], null before it is in. */
    fun get(connection: Connection): Connection? =
        fetched?.takeIf { it.first === connection && it.second.isCompleted }?.second?.getCompleted()
}

/** The enriched connection (fares filled in) is shown when the screen still shows the one it was asked for. */
class EnrichmentCallback(val screen: ConnectionDetailsScreen, val connection: Connection, val owner: Any?) : (Connection) -> Unit {
    override fun invoke(enriched: Connection) {
        if (screen.connection === connection) screen.updateViews()
    }
}

/** With auto update, the fetched fresh state replaces the connection while the screen still shows it. */
class PrefetchCallback(val screen: ConnectionDetailsScreen, val connection: Connection) : (Connection?) -> Unit {
    override fun invoke(fresh: Connection?) {
        // As the overview's selection, so the screen shows it as any selected connection (rows and all).
        if (fresh != null && screen.connection === connection && screen.autoUpdate == true) {
            screen.viewModel.selectConnection(fresh, screen.viewModel.selectedGroupId)
        }
    }
}
