/*
 * Routes clicks for several unrelated screens through one View.OnClickListener, picking the
 * behaviour from the integer kind and casting target and payload to the types that branch expects.
 * Each branch either navigates by pushing or opening a screen through CoreUtils.getViewNavigation,
 * forwards the click to another listener or callback, or updates a view model, and several also
 * send a Webbug tracking event. Kinds other than 0 through 8 fall to the last branch. A target or
 * payload of the wrong type for its kind throws ClassCastException only when the view is clicked,
 * not when the listener is built.
 */
package talnolor

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import de.talnolor.data.Location
import de.talnolor.data.request.connection.groups.ConnectionSortMode
import de.talnolor.map.screen.MapScreenFactory
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.flyout.Flyout
import de.talnolor.spf.R
import de.talnolor.tariff.TariffEntryView
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.ConnectionSortButtonsLayout
import de.talnolor.ui.view.ConnectionView
import de.talnolor.utils.AppUtils

import java.util.Locale

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

// Click listener shared by several screens: kind selects the action, target and payload are its arguments
class ActionClickListener2 (val kind: Int, val target: Any?, val payload: Any?) : View.OnClickListener { override fun onClick(view: View) {
    when (kind) {
        0 -> (target as LocationInfoScreen).navigateToLocation(payload as ConnectionItem, "tariffcontent-pressed")
        1 -> {
            val itemClick = target as LocationSearchAdapter.ItemClick
            val viewModel = payload as ViaActionViewModel
            val adapterListener = itemClick.adapter.listener
            // Without a listener on the adapter the click does nothing at all.
            if (adapterListener != null) {
                val action = viewModel.action
                val listener = adapterListener as LocationSearchFragment.CurrentPositionClickListener
                // Cancelling the search and hiding the keyboard run before the dispatch on action
                // type, so they happen even for ordinals that no branch handles.
                listener.fragment.searchController.cancel()
                AppUtils.hideKeyboard(listener.fragment.requireContext(), listener.fragment.searchInput)
                // Ordinal 3 and ordinals above 5 match no branch and do nothing beyond the cancel
                // above.
                when (action.type.ordinal) {
                    0 -> {
                        Webbug.trackEvent("locationsearch-currentposition-selected")
                        val fragment = listener.fragment
                        val name = listener.fragment.requireContext().getString(R.string.haf_current_position)
                        // Selects a new Location built from the localized current-position label
                        // and the constant 98.
                        fragment.selectLocation(Location(name, 98))
                    }
                    1 -> {
                        Webbug.trackEvent("locationsearch-stationsnearby-pressed")
                        listener.switchMode(2)
                    }
                    2 -> listener.switchMode(4)
                    4 -> {
                        Webbug.trackEvent("locationsearch-frommap-pressed")
                        val fragment: Fragment = listener.fragment
                        val mapScreen = MapScreenFactory.createMapScreen("picker", false)
                        mapScreen.setTitle(fragment.getString(R.string.haf_location_search_map))
                        val navigation = CoreUtils.getViewNavigation(fragment)
                        val model = MapViewModel.forScreen(fragment.requireActivity(), mapScreen)
                        // The picked-location handler is set on the model before the map screen is
                        // pushed.
                        model.locationPickedListener = LocationPickedHandler(navigation, model)
                        navigation.push(mapScreen, 7)
                    }
                    5 -> {
                        val fragment = listener.fragment
                        val cameraScreen = LocationCameraInputScreen()
                        val args = Bundle()
                        // The camera screen gets its result target only through this argument
                        // bundle.
                        args.putString("LocationCameraInputScreen.LocationResultTarget",
                            "LocationSearchScreen.locationCameraInput")
                        cameraScreen.arguments = args
                        CoreUtils.getViewNavigation(fragment).push(cameraScreen, 7)
                    }
                }
            }
        }
        2 -> {
            val provider = target as MapFlyout
            val flyout = payload as Flyout
            // Normalizes the flyout type for tracking, for example "STATION_INFO" becomes
            // "station-info".
            val type = provider.getType().lowercase(Locale.ROOT).replace('_', '-')
            Webbug.trackEvent("mapflyout-close-pressed", Webbug.Parameter("type", type))
            flyout.close(false)
        }
        3 -> {
            val holder = target as LocationListAdapter.LocationViewHolder
            @Suppress("UNCHECKED_CAST")
            val onClick = payload as (Location) -> Unit
            // If the holder has no view model or the view model has no location, the callback is
            // not invoked.
            holder.binding.viewModel?.getLocation()?.let { onClick(it) }
        }
        4 -> {
            (target as TariffEntryView.OnTariffClickListener).onTariffClick(payload as ConnectionItem, "tariff-selected")
        }
        5 -> {
            val url = target as String?
            val screen = payload as TicketOverviewScreen
            // The URL is passed on as given, null included.
            val ticketWebScreen = TicketWebScreen.newInstance(url, "", "", null, null, false)
            CoreUtils.getViewNavigation(screen).open(ticketWebScreen, null, 7)
        }
        6 -> {
            val dialogHolder = target as DialogHolder
            @Suppress("UNCHECKED_CAST")
            val continuation = payload as Continuation<InsertPosition>
            // The dialog is dismissed if present, then the suspended caller resumes with
            // INSERT_AS_START.
            dialogHolder.dialog?.dismiss()
            continuation.resume(InsertPosition.INSERT_AS_START)
        }
        7 -> {
            val holder = target as ConnectionAdapter.ConnectionHolder
            val clickListener = payload as ConnectionClickListener
            // The safe cast makes clicks on holders bound to anything other than a ConnectionEntry
            // do nothing.
            val entry = holder.getBoundItem() as? ConnectionAdapter.ConnectionEntry
            if (entry != null) {
                val connection = entry.connection
                val groupId = entry.groupId
                val overviewScreen = clickListener.screen
                // The connection is selected in the overview's view model before the details
                // screen is pushed.
                overviewScreen.getOverviewViewModel().selectConnection(connection, groupId)
                // The details screen shares the overview's view model scope and grouping setting
                val args = overviewScreen.requireArguments()
                val detailsArgs = Bundle()
                detailsArgs.putString("de.talnolor.planner.overview.viewmodel_scope",
                    args.getString("de.talnolor.planner.overview.viewmodel_scope"))
                detailsArgs.putBoolean("de.talnolor.planner.overview.enable_groups",
                    args.getBoolean("de.talnolor.planner.overview.enable_groups"))
                val detailsScreen = ConnectionDetailsScreen()
                detailsScreen.arguments = detailsArgs
                CoreUtils.getViewNavigation(overviewScreen).push(detailsScreen, 7)
            }
        }
        8 -> {
            val listener = target as ConnectionSortButtonsLayout.SortModeAdapter.SortListener
            val mode = payload as ConnectionSortMode
            listener.adapter.viewModel.setSortType(mode.type)
            // Tracked after the sort type is set, e.g. "DEPARTURE_TIME" is sent as
            // "departure-time".
            val type = mode.type.name.lowercase(Locale.ROOT).replace("_", "-")
            Webbug.trackEvent("tripplanner-overview-sortmode-used", Webbug.Parameter("type", type))
        }
        else -> {
            val connectionView = target as ConnectionView
            // A null payload or a view without an external link leaves the click without effect.
            val listener = payload as ConcessionList?
            if (listener != null) {
                val link = connectionView.externalLink
                if (link != null) {
                    val screen: Fragment = (listener as ConnectionClickListener).screen
                    TariffLinkHandler.open(screen.requireActivity(), link, CoreUtils.getViewNavigation(screen),
                        "tripplanner-overview-tariffcontent-pressed")
                }
            }
        }
    }
}}
