/*
 * Builds the live-map flyout for one vehicle journey. The header shows the product signet, the
 * direction and a message marker. The button bar offers route details and following. An optional
 * content part shows the previous and next stop with their times. The constructor inflates the
 * three views and fills them once. observeLifecycle then selects the journey, ties the map's
 * recenter button to the view model's follow mode and, once the map has loaded, may load the route
 * automatically. recenterOnTrain and the automatic route share the RouteLoader kept in
 * routeLoader. deactivate cancels that loader's job, hides the automatic route and passes the
 * journey to the follow handler as its target.
 */
package talnolor

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Journey
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.pojo.LiveMap
import de.talnolor.maps.view.BasicMapContent
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ProductSignetView
import de.talnolor.ui.view.StopTimeView
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils

/** The flyout of a vehicle on the live map, under the name the dispatchers use. */
typealias JourneyMapController = TrainFlyout

/**
 * Flags on liveMap switch parts of the flyout on or off. A null liveMap turns off the station
 * infos and the automatic route, but the route-details button stays visible.
 */
class TrainFlyout(
    context: Context,
    val mapViewModel: MapViewModel,
    private val mapComponent: MapComponent,
    val liveMap: LiveMap?,
    val journeyParams: NearbyJourneyParams,
    providerRes: ProviderResources,
    val followTrainHandler: FollowTrainHandler,
    private val basicMapContent: BasicMapContent
) : MapFlyout(context) {

    /**
     * Inflated once with no parent. The getters below return these same instances, so later
     * findViewById updates show up in the flyout.
     */
    private val buttonBarView: View = View.inflate(context, R.layout.haf_flyout_train_buttonbar, null)
    private val headerView: View = View.inflate(context, R.layout.haf_flyout_train_header, null)
    private val contentView: View = View.inflate(context, R.layout.haf_flyout_train_content, null)
    private val flyoutType = TalnolorDataTypes.FlyoutType.JOURNEY
    /**
     * Zero when the journey has no product, otherwise the product's minZoomlevel, which is passed
     * on when following stops.
     */
    val minZoomLevel: Int
    private var recenterButton: MaterialButton? = null
    private var recenterIcon: Drawable? = null
    private var recenterLayout: ConstraintLayout? = null
    private var recenterProgress: ProgressBar? = null
    /**
     * True from the start of an automatic route load until AutoRouteListener either shows the
     * route or receives an error. A result that arrives while this is false is ignored.
     */
    var awaitingRoute = false
    /**
     * Set by updateStopViews and true only when both a previous and a next stop exist. It stays
     * false while stationInfos is off.
     */
    private var isDividerVisible = false
    /**
     * The route drawn by AutoRouteListener. deactivate hides it and then clears it.
     */
    var autoRoute: Journey? = null
    /**
     * A snapshot of whether following was active, taken in deactivate under the handler's lock.
     */
    var followActive = false
    /**
     * Shared by the automatic route load and recenterOnTrain. deactivate cancels its job and drops
     * it.
     */
    var routeLoader: RouteLoader? = null

    init {
        val product = providerRes.getProduct(journeyParams.journey)
        val icon: ProviderResources.Icon? = product?.let { providerRes.getIcon(it, journeyParams.journey, false) }
        // The message marker shows only when the product asks for it and the journey has at least
        // one message. With no product it stays hidden.
        val drawHim = product?.drawHimHint == true && journeyParams.journey.messageCount > 0
        minZoomLevel = product?.minZoomlevel ?: 0

        headerView.findViewById<ProductSignetView>(R.id.view_map_flyout_train_signet)?.setProductAndVisibility(journeyParams.journey.product)
        val tvDest = headerView.findViewById<TextView?>(R.id.text_map_flyout_train_name)
        // The flag defaults to true, so the name stays on one line unless FLYOUT_HEADER_SINGLELINE
        // is set to false, which allows up to two lines.
        if (tvDest != null && !MainConfig.instance.getBoolean("FLYOUT_HEADER_SINGLELINE", true)) {
            tvDest.setSingleLine(false)
            tvDest.maxLines = 2
        }

        if (tvDest != null) {
            tvDest.text = StringUtils.getJourneyDirection(context, journeyParams.journey, true)
            tvDest.contentDescription = context.resources.getString(R.string.haf_descr_map_livemap_flyout_journey, journeyParams.journey.product.name, journeyParams.journey.destination)
        }

        // Visibility depends on the destination, not on the direction text set above. An empty or
        // null destination hides the name view even though text was assigned to it.
        if (TextUtils.isEmpty(journeyParams.journey.destination)) {
            ViewUtils.setVisible(tvDest, false)
        } else {
            ViewUtils.setVisible(tvDest, true)
        }

        if (icon != null) {
            headerView.findViewById<ImageView?>(R.id.image_map_flyout_train_icon)
                ?.also {
                    // A resource id of 0 means there is no resource, so a bitmap is used if one
                    // exists. With neither, the image view is left unchanged.
                    if (icon.resId != 0) {
                        it.setImageResource(icon.resId)
                    } else if (icon.bitmap != null) {
                        it.setImageBitmap(icon.bitmap)
                    }
                }
        }

        headerView.findViewById<View?>(R.id.image_map_flyout_train_him)?.also {
            it.visibility = if (drawHim) View.VISIBLE else View.GONE
            // Tapping the message marker opens the same route details as the more button.
            it.setOnClickListener(RouteDetailsClickListener())
        }

        val moreButton = buttonBarView.findViewById<View?>(R.id.image_map_flyout_train_more)
        moreButton?.setOnClickListener(RouteDetailsClickListener())
        // Hidden only when the live map explicitly asks for it.
        ViewUtils.setVisible(moreButton, liveMap?.hideRouteDetailsButton != true)

        buttonBarView.findViewById<View?>(R.id.button_map_flyout_livemap_train_position)
            ?.also {
                // A journey that cannot be followed loses the follow button entirely instead of
                // getting a listener.
                if (followTrainHandler.isFollowable) {
                    it.setOnClickListener(FollowClickListener())
                } else {
                    it.visibility = View.GONE
                }
            }

        // Fills the stop rows once here. refresh calls it again later.
        updateStopViews()
    }

    /**
     * Does nothing unless stationInfos is on, the same condition under which getContentView
     * returns the content. Each stop row is shown only if that stop exists, and the divider only
     * when both stops exist.
     */
    fun updateStopViews() {
        if (liveMap?.stationInfos != true) {
            return
        }
        val prevStop = journeyParams.journey.previousStop
        val nextStop = journeyParams.journey.nextStop

        ViewUtils.setVisible(contentView.findViewById(R.id.view_train_flyout_prev_stop_line), prevStop != null)
        ViewUtils.setVisible(contentView.findViewById(R.id.view_train_flyout_next_stop_line), nextStop != null)
        ViewUtils.setVisible(contentView.findViewById(R.id.view_train_flyout_divider_line), prevStop != null && nextStop != null)
        isDividerVisible = prevStop != null && nextStop != null

        if (prevStop != null) {
            val prevStopNameView = contentView.findViewById<TextView>(R.id.textview_train_flyout_prev_stop_name)
            ViewUtils.setText(prevStopNameView, prevStop.location.name)
            // A time is shown when it is not explicitly hidden and at least one of the planned or
            // real-time departures is zero or more. For example, departureTime -1 with
            // rtDepartureTime 605 still shows a time.
            val showTime = !prevStop.isDepartureHideTime && (prevStop.departureTime >= 0 || prevStop.rtDepartureTime >= 0)
            val depView = contentView.findViewById<TextView>(R.id.textview_train_flyout_prev_stop_dep)
            ViewUtils.setVisible(depView, showTime)
            val prevStopTimeView = contentView.findViewById<StopTimeView>(R.id.textview_train_flyout_prev_stop_time)
            ViewUtils.setVisible(prevStopTimeView, showTime)
            if (prevStopTimeView != null && showTime) {
                prevStopTimeView.setStop(prevStop, true)
            }

            // The accessibility text joins the stop name with the time view's text. It is set only
            // when all three views exist in the layout.
            if (prevStopNameView != null && depView != null && prevStopTimeView != null) {
                prevStopNameView.contentDescription = context.resources.getString(R.string.haf_descr_map_flyout_previous_stop,
                        prevStopNameView.text, prevStopTimeView.text)
            }
        }

        if (nextStop != null) {
            val nextStopNameView = contentView.findViewById<TextView>(R.id.textview_train_flyout_next_stop_name)
            ViewUtils.setText(nextStopNameView, nextStop.location.name)
            // The same rule as the previous stop's departure, applied to the planned and real-time
            // arrival.
            val showArrivalTime = !nextStop.isArrivalHideTime && (nextStop.arrivalTime >= 0 || nextStop.rtArrivalTime >= 0)
            val arrView = contentView.findViewById<TextView>(R.id.textview_train_flyout_next_stop_arr)
            ViewUtils.setVisible(arrView, showArrivalTime)
            val arrTimeView = contentView.findViewById<StopTimeView>(R.id.textview_train_flyout_next_stop_arr_time)
            ViewUtils.setVisible(arrTimeView, showArrivalTime)
            // Unlike the previous stop, this time view is filled whether or not it is visible.
            if (arrTimeView != null) {
                arrTimeView.setStop(nextStop, false)
            }

            // Departure is hidden when it would only repeat the arrival time
            val showDepartureTime = !nextStop.isDepartureHideTime && (nextStop.departureTime >= 0 || nextStop.rtDepartureTime >= 0) &&
                    (!showArrivalTime || !MainConfig.instance.getBoolean("STOP_DISPLAY_ONLY_ONE_TIME_IF_THE_SAME", false) ||
                            nextStop.arrivalTime != nextStop.departureTime ||
                            nextStop.rtArrivalTime != nextStop.rtDepartureTime ||
                            nextStop.isArrivalCanceled != nextStop.isDepartureCanceled)
            // For example, with the config flag on, the arrival shown, planned 600/600, real-time
            // 605/605 and neither time canceled, the departure is hidden. A difference in any one
            // of these pairs makes it show again.
            ViewUtils.setVisible(contentView.findViewById<TextView>(R.id.textview_train_flyout_next_stop_dep), showDepartureTime)
            val depTimeView = contentView.findViewById<StopTimeView>(R.id.textview_train_flyout_next_stop_dep_time)
            ViewUtils.setVisible(depTimeView, showDepartureTime)
            if (depTimeView != null) {
                depTimeView.setStop(nextStop, true)
            }

            // Only the arrival time goes into the description, whether or not the departure is
            // shown.
            if (nextStopNameView != null && arrView != null && arrTimeView != null) {
                nextStopNameView.contentDescription = context.resources.getString(R.string.haf_descr_map_flyout_next_stop,
                        nextStopNameView.text, arrTimeView.text)
            }
        }
    }

    /**
     * Without station infos the flyout has no content part at all.
     */
    override fun getContentView(container: ViewGroup): View? =
        if (liveMap?.stationInfos == true) contentView else null

    override fun getFlyoutType(): TalnolorDataTypes.FlyoutType = flyoutType

    override fun getButtonBarView(): View = buttonBarView

    override fun getHeaderView(): View = headerView

    /**
     * Reflects the most recent updateStopViews call.
     */
    override fun isDividerVisible(): Boolean = isDividerVisible

    override fun getFragment(): Fragment? = null

    /**
     * Selects the journey and looks up the recenter controls in the surrounding map content. It
     * keeps the button's original icon so that icon can be restored later. If those views are
     * missing, the fields stay null and the observer below does nothing.
     */
    override fun observeLifecycle(owner: FlyoutLifecycleOwner) {
        super.observeLifecycle(owner)
        mapViewModel.selectJourney(journeyParams.journey)

        val layout: ConstraintLayout? = basicMapContent.findViewById(R.id.livemap_recenter_button)
        recenterLayout = layout
        val button: MaterialButton? = layout?.findViewById(R.id.recenter_journey_button)
        recenterButton = button
        recenterIcon = button?.icon
        recenterProgress = recenterLayout?.findViewById(R.id.progress_load_journey)
        // Recentering from the map button needs no follow-up step, so it passes a callback that
        // does nothing.
        recenterButton?.setOnClickListener { recenterOnTrain(NoOpCallback()) }

        // In FREE mode the recenter layout is shown. In any other mode the original icon is
        // restored and both the layout and the progress are hidden.
        mapViewModel.followMode.observe(owner) { followMode: FollowMode ->
            val currentButton = recenterButton
            if (currentButton != null && recenterProgress != null) {
                val currentLayout = recenterLayout
                if (currentLayout != null) {
                    if (followMode == FollowMode.FREE) {
                        currentLayout.visibility = View.VISIBLE
                    } else {
                        currentButton.icon = recenterIcon
                        recenterLayout?.visibility = View.GONE
                        recenterProgress?.visibility = View.GONE
                    }
                }
            }
        }

        // Waits until the map has loaded. awaitingRoute is set before the load so
        // AutoRouteListener accepts the result, and the loader is stored so deactivate can cancel
        // it.
        mapComponent.runWhenMapIsLoaded(Runnable {
            if (liveMap?.autoShowRoute == true) {
                awaitingRoute = true
                val loader = RouteLoader()
                routeLoader = loader
                loader.load(this, journeyParams.journey, AutoRouteListener())
            }
        })
    }

    /**
     * Undoes what observeLifecycle and the loaders set up. It stops the vehicle animation, clears
     * the center target, cancels any pending load, hides the automatic route and records the
     * follow state.
     */
    override fun deactivate(animated: Boolean, notifyMap: Boolean) {
        super.deactivate(animated, notifyMap)

        mapViewModel.animateVehicles.runOnUi(false)
        mapViewModel.centerTarget.runOnUi(null)
        routeLoader?.job?.cancel()
        routeLoader = null
        // Runs even when no route was loaded automatically, in which case autoRoute is null.
        mapViewModel.hideRoute(autoRoute, RouteOptions(true))
        autoRoute = null
        // Reads the state under the same lock that FollowClickListener uses.
        synchronized(followTrainHandler) {
            followActive = followTrainHandler.state.isActive
        }
        followTrainHandler.setTarget(if (journeyParams.journey != null) followTrainHandler.JourneyTarget(journeyParams.journey!!) else null)

        // The closed event with these journey params is posted only when notifyMap is true.
        if (notifyMap) {
            mapViewModel.journeyFlyoutClosed.postEvent(journeyParams)
        }
    }

    /**
     * Selects the journey again and redraws the stop rows. It neither reloads routes nor changes
     * the follow state.
     */
    override fun refresh() {
        mapViewModel.selectJourney(journeyParams.journey)
        updateStopViews()
    }

    /**
     * Called only when a recenter succeeds. Failures are handled inside recenterOnTrain.
     */
    fun interface FlyoutCallback {
        fun onSuccess()
    }

    /**
     * Swaps the button icon for a transparent drawable and shows the progress while the journey
     * loads. On success it selects the loaded journey, animates the map to its position at the
     * current zoom and calls back. On success the icon and progress are left as they are, and the
     * follow-mode observer resets them whenever the mode is not FREE.
     */
    fun recenterOnTrain(callback: FlyoutCallback) {
        val button = recenterButton
        if (button != null) {
            button.icon = ResourceHelper.Compat.getDrawable(context, R.drawable.haf_transparent_background_checkable)
        }
        recenterProgress?.visibility = View.VISIBLE

        // Reuses the auto-route loader when there is one, otherwise creates and keeps a new one.
        val loader = routeLoader ?: RouteLoader().also { routeLoader = it }
        loader.load(this, journeyParams.journey, object : JourneyLoadListener {
            override fun onJourneyLoaded(journey: Journey) {
                // A journey with no position cannot be zoomed to, so it takes the error path.
                if (journey.position == null) {
                    onLoadingError(null)
                    return
                }
                mapViewModel.selectJourney(journey)
                mapViewModel.zoomTo(ZoomPositionBuilder()
                    .setBoundsValue(journey.position)
                    .setIsAnimated(true)
                    .setZoomValue(mapViewModel.zoomLevel.value))
                callback.onSuccess()
            }

            // Also reached with a null error when the loaded journey has no position.
            override fun onLoadingError(error: ErrorData?) {
                recenterButton?.icon = recenterIcon
                recenterProgress?.visibility = View.GONE
                mapViewModel.centerTarget.runOnUi(null)
                mapViewModel.clearFocus()
                mapViewModel.showMessage(R.string.haf_recenter_vehicle_fail)
            }
        })
    }

    private class NoOpCallback() : FlyoutCallback {
        override fun onSuccess() {
            // no-op
        }
    }

    /**
     * Toggles following. When following is active, it clears the target and stops following at
     * minZoomLevel. Otherwise it starts following, straight away if the map is already in FOLLOW
     * mode, or after a successful recenter. A failed recenter leaves following off and the button
     * unselected.
     */
    private inner class FollowClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val following = synchronized(followTrainHandler) {
                followTrainHandler.state.isActive
            }
            if (following) {
                followTrainHandler.setTarget(null)
                followTrainHandler.stopFollowing(journeyParams.journey, minZoomLevel)
                Webbug.trackEvent("mapflyout-followmode-disabled")
                mapViewModel.showMessage(R.string.haf_descr_map_pursuit_off)
                v.isSelected = false
            } else {
                val followCallback: FollowCallback = FollowCallback(this@TrainFlyout, v)
                if (mapViewModel.followMode.value == FollowMode.FOLLOW) {
                    followCallback.onSuccess()
                } else {
                    recenterOnTrain(followCallback)
                }
            }
        }

        /**
         * Starts following the flyout's journey, shows the confirmation and marks the clicked view
         * as selected, so the button state matches the handler.
         */
        private inner class FollowCallback(private val trainFlyout: TrainFlyout, private val view: View) : FlyoutCallback {
            override fun onSuccess() {
                trainFlyout.followTrainHandler.startFollowing(trainFlyout.journeyParams.journey)
                trainFlyout.mapViewModel.showMessage(R.string.haf_descr_map_pursuit_on)
                view.isSelected = true
                Webbug.trackEvent("mapflyout-followmode-enabled")
            }
        }
    }

    private inner class RouteDetailsClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            mapViewModel.showJourneyDetails.postEvent(journeyParams.journey)
            Webbug.trackEvent("mapflyout-routedetails-pressed")
        }
    }

    /**
     * Accepts a result only while awaitingRoute is set and autoShowRoute is still on. If
     * autoShowRoute has turned off, awaitingRoute stays true and the result is dropped.
     */
    inner class AutoRouteListener : JourneyLoadListener {
        override fun onJourneyLoaded(journey: Journey) {
            if (awaitingRoute) {
                if (liveMap?.autoShowRoute == true) {
                    autoRoute = journey
                    mapViewModel.hideRoute(journey, RouteOptions(true))
                    mapViewModel.showRoute(journey, RouteOptions(true))
                    awaitingRoute = false
                }
            }
        }

        /**
         * An error only ends the wait. Nothing is shown and autoRoute keeps its value.
         */
        override fun onLoadingError(code: ErrorData) {
            awaitingRoute = false
        }
    }
}
