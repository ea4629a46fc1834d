package talnolor

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.TalnolorDataTypes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The flyout of a point on the map (a tap on the map of the location picker): once shown it names the
 * point by the timetable server (the nearest place it knows there, [HciReverseLookup] on an IO thread)
 * and shows that name; the point becomes a location of [type] at [point] ([accuracyInMeters] as its
 * accuracy). Its button hands that location to [onSelected]; it stays off while the point has no name
 * (still loading, or the server knows no place there).
 */
open class MapPointFlyout(
    private val type: Int,
    context: Context,
    val point: GeoPoint,
    private val accuracyInMeters: Int?,
) : MapFlyout(context) {
    /** The point as a location, null until it is named. */
    var location: Location? = null
        private set

    /** Told the location when the button is pressed. */
    var onSelected: ((Location) -> Unit)? = null

    private val title = TextView(context)

    private val button = Button(context).apply {
        setText(de.talnolor.spf.R.string.haf_map_pick_location)
        isEnabled = false
        setOnClickListener { location?.let { onSelected?.invoke(it) } }
    }

    override fun getFlyoutType(): TalnolorDataTypes.FlyoutType = TalnolorDataTypes.FlyoutType.LOCATION

    override fun getHeaderView(): View = title

    override fun getButtonBarView(): View = button

    /** The lookup runs while the flyout is shown; a closed flyout drops it. */
    override fun observeLifecycle(owner: FlyoutLifecycleOwner) {
        owner.lifecycleScope.launch {
            val found = withContext(Dispatchers.IO) { HciReverseLookup(type, context, point, accuracyInMeters).execute() }
            location = found
            title.text = found?.name
            button.isEnabled = found != null
            notifyHeaderChanged()
        }
    }
}
