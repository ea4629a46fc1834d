package talnolor

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel

/**
 * Flyout for one location on the map. [setLocation] binds a location; subclasses show it in
 * [bindLocation]. Its content view, detail fragment, start and detach are the map flyout's
 * content, fragment, observeLifecycle and deactivate.
 */
abstract class BaseFlyout(
    activity: ComponentActivity,
    loc: Location,
    @JvmField val mapViewModel: MapViewModel
) : MapFlyout(activity) {

    private var current: Location = loc

    /** The location shown. */
    val location: Location get() = current

    /** The loading indicator in the header, when the subclass has one. */
    @JvmField
    var progressView: View? = null

    /** The reachability of the location on the map; null while none is shown. */
    @JvmField
    var reachabilityLayer: FlyoutListener? = null

    /** Takes the reachability off the map. */
    fun hideReachabilityLayer() {
        reachabilityLayer?.release(mapViewModel)
        reachabilityLayer = null
    }

    /** Shows [loc] in place of the location shown. */
    fun setLocation(loc: Location) {
        current = loc
        bindLocation()
    }

    /** Shows [location] in the flyout's views. */
    abstract fun bindLocation()

    open fun getTitle(): String = location.name.orEmpty()

    open fun createContentView(container: ViewGroup): View? = null

    override fun getContentView(container: ViewGroup): View? = createContentView(container)

    open fun getDetailFragment(): Fragment? = null

    override fun getFragment(): Fragment? = getDetailFragment()

    open fun hasStationTableContent(): Boolean = false

    open fun hasContent(): Boolean = false

    override fun hasExpandedContent(): Boolean = hasContent()

    /** Whether the map's overlay (its content over the map) is hidden while the flyout is shown. */
    open fun isOverlayHidden(): Boolean = false

    /** The answer to a permission request the flyout made. */
    open fun onPermissionResult(result: Map<String, Boolean>) {
    }

    /** The flyout is shown; what it observes is bound to [owner]. */
    open fun onStart(owner: FlyoutLifecycleOwner) {
    }

    override fun observeLifecycle(owner: FlyoutLifecycleOwner) {
        super.observeLifecycle(owner)
        onStart(owner)
    }

    /** The flyout is closed. */
    open fun onDetach(isUserAction: Boolean, detachLastFlyout: Boolean) {
    }

    override fun deactivate(animated: Boolean, notifyMap: Boolean) {
        super.deactivate(animated, notifyMap)
        onDetach(animated, notifyMap)
    }
}
