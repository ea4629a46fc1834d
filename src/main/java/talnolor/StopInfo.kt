package talnolor

import android.content.Context
import android.view.View
import de.talnolor.utils.StyledLineResourceProvider

/**
 * What a stop row of a section (de.talnolor.ui.view.StopLineView) shows: the [stop] with its
 * arrival time ([showArrival]), its departure time ([showDeparture]) or both ([intermediate], a stop
 * passed on the way); the line in the section's style ([resources]); a walk's stop ([walk]) shows no
 * platform. The view models give the time, platform and messages; without them the planned times and
 * the stop's name are shown. [onStopClick] and [onInfoClick] take taps on the row and on its name.
 */
class StopInfo(
    val context: Context,
    val stop: Stop,
    val resources: StyledLineResourceProvider,
    val showArrival: Boolean,
    val showDeparture: Boolean,
    val intermediate: Boolean,
    val walk: Boolean,
    val details: ConnectionDetailsViewModel?,
    val onStopClick: View.OnClickListener?,
    val locationInfo: LocationInfoViewModel?,
    val onInfoClick: View.OnClickListener?
) {
    /** The first departure or the last arrival of the connection: the line ends here, the name is bold. */
    var isConnectionEnd = false
}
