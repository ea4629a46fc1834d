/*
 * Dispatches a view click to one of many unrelated screen actions, chosen by the integer
 * actionType given at construction, while host holds the object that action works on. Every branch
 * casts host to the type it expects, so pairing each code with the right host type is a
 * precondition: a mismatched host throws ClassCastException at click time. Any code outside 0 to
 * 28 falls to the push subscription branch. Branches mostly read state from the host or its view
 * model, then open a screen through the host's view navigation, show an alert, start a search, or
 * update selection state and notify callbacks.
 */
package talnolor

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

import de.talnolor.android.PushController
import de.talnolor.cloud.model.MMIPersonalData
import de.talnolor.data.TalnolorDataTypes.SearchMode
import de.talnolor.data.Location
import de.talnolor.data.rss.RssChannel
import de.talnolor.home.view.HomeModuleCustomerLinkView
import de.talnolor.home.view.HomeModuleSimpleSearchView
import de.talnolor.home.view.HomeModuleView
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.spf.R
import de.talnolor.tariff.adapter.TariffInfoViewHolder
import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel
import de.talnolor.tracking.Webbug
import de.talnolor.ui.draganddrop.view.DragAndDropHistoryItemView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.logger.RequestLogEntry
import de.talnolor.utils.logger.RequestLogger
import de.talnolor.utils.merger.ConflictResolutionStrategy

import java.util.ArrayList

/**
 * Click listener that performs the action selected by [actionType] on [host].
 */
class ClickActionListener(@JvmField val actionType: Int, @JvmField val host: Any?) : View.OnClickListener {

    /**
     * Only code 24 uses the clicked view v, as the anchor for location details; every other branch
     * ignores it.
     */
    override fun onClick(v: View) {
        when (actionType) {
            // Code 0 opens the request log entry held by the host's view model through the
            // RequestLogger singleton; when no entry is set, the click does nothing.
            0 -> {
                val fragment = host as RequestLogDetailsScreen
                val logViewModel = fragment.viewModel.value
                val activity = fragment.requireActivity()
                val entry: RequestLogEntry? = logViewModel.requestLogEntry
                if (entry != null) {
                    RequestLogger.getInstance().open(activity, entry)
                }
            }

            // Code 1 asks for confirmation before deleting an emergency contact. The message
            // embeds the contact name and is parsed as HTML. Only the positive button acts,
            // through DialogActionListener code 1 on the same fragment; cancel just closes the
            // dialog.
            1 -> {
                val fragment = host as EmergencyContactDetailsFragment
                val builder = AlertDialog.Builder(fragment.requireActivity())
                val message = TalnolorTextUtils.fromHtml(
                    fragment.getString(
                        R.string.haf_emergency_ask_delete_contact,
                        fragment.viewModel.contactName.value
                    )
                )
                builder.setMessage(message)
                builder.setPositiveButton(
                    R.string.haf_delete,
                    DialogActionListener(1, fragment)
                )
                builder.setNegativeButton(R.string.haf_cancel, null)
                builder.show()
            }

            // Code 2 texts the emergency message to the clicked contact's phone number. The
            // activity is reached through the entry's listener, then through its contact list's
            // listener; if either listener is null, the click does nothing.
            2 -> {
                val entry = host as EmergencyContactEntry
                val alert = entry.listener
                if (alert != null) {
                    val phoneNumber = entry.contact.phoneNumber
                    val callback = (alert as EmergencyContactListener).contactList.listener
                    if (callback != null) {
                        val emergencyCallback = callback as EmergencyCallback
                        // A null message is sent as an empty string rather than skipping the SMS.
                        val text = if (emergencyCallback.activity.viewModel.message.value != null) {
                            (emergencyCallback.activity.viewModel.message.value as CharSequence).toString()
                        } else {
                            ""
                        }
                        // A false result from sendSMS is reported as no SMS app being available,
                        // in a dialog that has only an OK button.
                        if (!AppUtils.sendSMS(emergencyCallback.activity, text, phoneNumber)) {
                            val dlg = AlertDialog.Builder(emergencyCallback.activity)
                            dlg.setTitle(R.string.haf_emergency_not_possible)
                            dlg.setMessage(R.string.haf_emergency_no_sms_app)
                            dlg.setPositiveButton(R.string.haf_ok, null)
                            dlg.show()
                        }
                    }
                }
            }

            // Code 3 tracks the press, then requests a trip from the current position to the
            // event's location, built around the event's start time.
            3 -> {
                val tf = host as TripFragment
                Webbug.trackEvent("events-plantrip-pressed")
                val connectionRequestParams = ConnectionRequestParams(
                    LocationUtils.createCurrentPosition(
                        tf.requireContext()
                    ),
                    tf.event.location,
                    tf.event.startTime()
                )
                // With isDeparture set to false, the event start time is not treated as a
                // departure time for this request.
                connectionRequestParams.isDeparture = false
                val configuration =
                    ConfigurationBuilder()
                // The configuration asks for the search to start. The builder then carries the
                // request params into the navigator, which is shown through the fragment's view
                // navigation.
                configuration.startSearch = true
                val screenProvider = ScreenProvider.getInstance()
                val viewNavigation = NavigationUtils.provideTalnolorViewNavigation(tf)
                screenProvider as DefaultScreenProvider
                val builder = ConnectionRequestNavigator.Builder(configuration)
                builder.requestParams = connectionRequestParams
                builder.show(viewNavigation, false)
            }

            // Code 4 opens the info page. The 7 passed to showView is the same value that every
            // showView call in this listener passes.
            4 -> {
                val smlf = host as InfoMenuScreen
                NavigationUtils.provideTalnolorViewNavigation(smlf).showView(InfoPageScreen(), 7)
            }

            5 -> {
                val hm: HomeModuleView = host as HomeModuleCustomerLinkView
                hm.onModuleClicked()
            }

            // Code 6 records the module click before opening its search.
            6 -> {
                val hms = host as HomeModuleSimpleSearchView
                hms.onModuleClicked()
                hms.openSearch()
            }

            // Code 7 tracks the press, then chooses between two screens based on the config flag
            // below.
            7 -> {
                val fragment = host as SwitchController
                Webbug.trackEvent("stationboard-options-pressed")
                // When ANAB_OPT_DIRECTION_ONLY is true (it defaults to false when absent), a
                // station-only location search opens for picking a direction under the key
                // stationBoardDirection. Otherwise the full station board options screen opens.
                if (AppConfig2.config.getBoolean("ANAB_OPT_DIRECTION_ONLY", false)) {
                    val screen = LocationSearchScreen()
                    val searchConfig = LocationSearchConfig()
                    searchConfig.stationsOnly = true
                    searchConfig.hint = fragment.requireContext().getString(R.string.haf_hint_station)
                    NavigationUtils.configureLocationSearch(screen, searchConfig, "stationBoardDirection", 700)
                    NavigationUtils.provideTalnolorViewNavigation(fragment).showView(screen, 7)
                } else {
                    // The store's current request must be a StationTableRequestParams; any other
                    // type throws at this cast.
                    val options = StationBoardOptionsScreen.newInstance(fragment.store.getRequest() as StationTableRequestParams, null, null)
                    NavigationUtils.provideTalnolorViewNavigation(fragment).showView(options, 7)
                }
            }

            // Code 8 reruns the station board search in offline-only mode; without a search
            // handler, the click does nothing.
            8 -> {
                val ae = host as StationBoardResultsFragment
                val handler = ae.searchHandler
                if (handler != null) {
                    handler.search(SearchMode.OFFLINE_ONLY)
                }
            }

            9 -> {
                val screen = host as TripTrackingScreen
                screen.perform(TripTrackingScreen.RefreshAction())
            }

            // Code 10 tracks the press, stops following the current position and clears the map
            // focus, then shows the full route.
            10 -> {
                val aa = host as QuickWalkScreen
                Webbug.trackEvent("map-quickwalk-fullroute-pressed")
                aa.followCurrentPositionHandler.stop()
                aa.getMapViewModel().clearFocus()
                aa.showFullRoute()
            }

            // Code 11 opens a location search with online search enabled, through the map's
            // launcher.
            11 -> {
                val defaultMapFragment = host as DefaultMapContent
                val requestParams = LocationSearchConfig()
                requestParams.showOnlineSearch = true
                defaultMapFragment.locationSearchLauncher.launch(requestParams, null, 0)
            }

            12 -> (host as LocationClarificationDialog).dismiss()

            // Code 13 forwards the click to the feedback listener; when no listener is set,
            // nothing happens.
            13 -> {
                val tarifRatingViewModel = (host as TariffFeedbackView).listener
                if (tarifRatingViewModel != null) {
                    tarifRatingViewModel.onFeedbackClicked()
                }
            }

            // Code 14 toggles the bound tariff group and updates the icon to match. For example,
            // expanded false becomes true and is tracked with state "expanded". A holder with no
            // bound item ignores the click.
            14 -> {
                val tariffInfoViewHolder = host as TariffInfoViewHolder
                val tg = tariffInfoViewHolder.boundItem()
                if (tg != null) {
                    val state = !tg.expanded
                    tg.setExpanded(state)
                    Webbug.trackEvent(
                        "tariffgroup-expand-pressed",
                        Webbug.Param("state", if (state) "expanded" else "collapsed")
                    )
                    TariffInfoViewHolder.updateExpandIcon(tariffInfoViewHolder.expandIcon, state)
                }
            }

            // Code 15 opens a target location search limited to online results with type filter
            // META. Current position, favorites, history and map selection are hidden. The search
            // uses the tariff search's profile.
            15 -> {
                val tariffSearchResultFragment = host as TariffSearchFragment
                val requestParams = LocationSearchConfig()
                requestParams.showOnlineSearch = true
                requestParams.showCurrentPosition = false
                requestParams.showFavorites = false
                requestParams.showHistory = false
                requestParams.showMapSelection = false
                requestParams.typeFilter = "META"
                // targetLocation must be a MutableLiveData whose value is a Location or null. A
                // null value leaves the search input empty.
                val station = (tariffSearchResultFragment.viewModel.targetLocation as MutableLiveData<*>).value as Location?
                requestParams.input = station?.name
                requestParams.hint = tariffSearchResultFragment.requireContext().getString(R.string.haf_hint_target)
                requestParams.profile = tariffSearchResultFragment.tariffSearch.profile
                val selectorConfig = LocationSearchScreen()
                selectorConfig.setTitle(tariffSearchResultFragment.requireContext().getString(R.string.haf_hint_target))
                NavigationUtils.configureLocationSearch(
                    selectorConfig,
                    requestParams,
                    "tariffSearchInput",
                    1
                )
                NavigationUtils.provideTalnolorViewNavigation(tariffSearchResultFragment).showView(selectorConfig, 7)
            }

            // Code 16 sends a REOPEN UiEvent with no payload to the input view model.
            16 -> {
                val ib = host as ConnectionInputScreen
                val vm = ib.inputViewModel()
                vm.send(UiEvent("REOPEN", null))
            }

            // Code 17 opens the taxi booking screen with the trip's start and end. When
            // tripLocations() returns null, both are passed as null.
            17 -> {
                val fragment = host as TaxiBookingFragment
                val viewNavigation = NavigationUtils.provideTalnolorViewNavigation(fragment)
                val from = fragment.taxiViewModel().tripLocations()?.first
                val to = fragment.taxiViewModel().tripLocations()?.second
                viewNavigation.showView(
                    XbookScreen.newInstance(
                        false, "taxi_deutschland",
                        from,
                        to, 1
                    ), 7
                )
            }

            // Code 18 hands the activity and the view navigation to the booking view model, which
            // opens its external link.
            18 -> {
                val psfw = host as PaymentSummaryFragment
                val model: ExternalLinkTaxiBookingViewModel = psfw.taxiBookingViewModel()
                model.callExternalLink(
                    psfw.requireActivity(),
                    NavigationUtils.provideTalnolorViewNavigation(psfw)
                )
            }

            // Code 19 asks the request view model to retry.
            19 -> {
                (host as MicroServicesRequestFragment).requestViewModel().retry()
            }

            // Code 20 sets the request time to a new DateTime. It clears departure mode and
            // interval mode only where the fragment's reset flags ask for that, then searches
            // again.
            20 -> {
                val fragment = host as NetworkTripSelectionFragment
                fragment.requestParams.setTime(DateTime(), false)
                if (fragment.resetDepartureMode) {
                    fragment.requestParams.departureMode = false
                }
                if (fragment.resetIntervalMode) {
                    fragment.requestParams.intervalMode = false
                }
                fragment.search()
            }

            // Code 21 sets the date to a new DateTime moved forward by 15 minutes, then refreshes
            // the trip info.
            21 -> {
                val tripInfoFragment = host as TripInfoFragment
                val date = DateTime()
                date.addMinutes(15)
                tripInfoFragment.date = date
                tripInfoFragment.refresh()
            }

            // Code 22 opens the picture upload screen, backed by a new PictureViewModel.
            22 -> {
                val profileFragment = host as ProfileOverviewFragment
                val prf = ProfilePictureUploadFragment(PictureViewModel())
                NavigationUtils.provideTalnolorViewNavigation(profileFragment).showView(prf, 7)
            }

            // Code 23 checks the date of birth first; an invalid date shows an error dialog and
            // nothing is saved.
            23 -> {
                val fragment = host as PersonalDataFragment
                if (!fragment.viewModel.isDateOfBirthValid()) {
                    val emergencyPersonalDataNoDate = AlertDialog.Builder(fragment.requireActivity())
                    emergencyPersonalDataNoDate.setTitle(R.string.haf_error_caption)
                    emergencyPersonalDataNoDate.setMessage(R.string.haf_mmi_personaldata_error_date_format)
                    emergencyPersonalDataNoDate.setPositiveButton(R.string.haf_ok, null)
                    emergencyPersonalDataNoDate.show()
                } else {
                    // Otherwise the built personal data is saved through the repository's sync
                    // manager against its local store. The TAKE_OURS strategy resolves conflicts
                    // in favour of this data, and the outcome reaches the fresh result LiveData
                    // through ResultCallback.
                    val repository = PersonalDataRepository.getInstance()
                    val data: MMIPersonalData = fragment.viewModel.buildPersonalData()
                    val result = androidx.lifecycle.MutableLiveData<Any?>()
                    val syncManager = repository.syncManager
                    val callback = PersonalDataRepository.ResultCallback(repository.resultHandler, result)
                    val strategy = ConflictResolutionStrategy.TAKE_OURS
                    syncManager.save(data, SaveListener(syncManager, callback), syncManager.localStore, strategy)
                    // Observing after the save has started still delivers a result posted earlier,
                    // because LiveData hands its latest value to a newly active observer. The
                    // observer follows the fragment's lifecycle.
                    result.observe(fragment, fragment.ResultObserver())
                }
            }

            // Code 24 shows details for the dragged item's location, anchored to the clicked view.
            24 -> {
                val dndView = host as DragAndDropHistoryItemView
                LocationViewUtils.showLocationDetails(v, dndView.smartLocation.location, false)
            }

            // Code 25 restores the last deleted history item through the view model.
            25 -> {
                val nrha = host as HistoryScreen
                nrha.historyViewModel.restoreDeletedItem()
            }

            // Code 26 opens the news feed screen for the clicked item's channel, passing the
            // channel id in the screen's arguments. An item without a channel or channel id is
            // neither tracked nor opened.
            26 -> {
                val ivh = host as NewsFeedOverviewAdapter.ItemViewHolder
                val channel: RssChannel? = ivh.entry.channel
                if (channel != null) {
                    val channelId = channel.id
                    if (channelId != null) {
                        Webbug.trackEvent("newsfeed-overview-feed-selected", Webbug.Param("feed", channelId))
                        val viewNavigation = ivh.viewNavigation
                        val screen = NewsFeedScreen()
                        val bundle = Bundle()
                        bundle.putString("NewsFeedScreen.EXTRA_CHANNEL_ID", channelId)
                        screen.arguments = bundle
                        viewNavigation.showView(screen, 7)
                    }
                }
            }

            // Code 27 toggles a tariff group's selection; selecting a group clears every other
            // selected group in the owner's items. For example, with A selected, clicking B makes
            // B true and A false, calls onGroupSelected, then onGroupsChanged with [B, A].
            // Clicking B again calls onSelectionCleared, then onGroupsChanged with [B].
            27 -> {
                val gvh = host as TariffGroupAdapter.GroupViewHolder
                // Items that are not groups skip the selection logic but still scroll below.
                if (gvh.boundItem() is TariffGroupItem) {
                    val group: TariffGroupItem = gvh.boundItem() as TariffGroupItem
                    group.selected = !group.selected
                    val toEnable = group.selected
                    val listener = group.listener
                    if (listener != null) {
                        val ad = listener as TariffGroupListFragment.GroupListener

                        // Deselect all other selected groups
                        val groupsToSave = ArrayList<TariffGroupItem>()
                        groupsToSave.add(group)
                        if (toEnable) {
                            // The identity check keeps the clicked group from being cleared and
                            // added a second time.
                            for (item in ad.owner.items) {
                                if (item !== group && item is TariffGroupItem) {
                                    if (item.selected) {
                                        item.selected = false
                                        groupsToSave.add(item)
                                    }
                                }
                            }

                            // A group was selected
                            val owner = ad.owner
                            owner.groupCallback.onGroupSelected(owner)
                        } else {
                            // The group was deselected
                            ad.owner.groupCallback.onSelectionCleared()
                        }
                        // onGroupsChanged receives every group whose flag changed, with the
                        // clicked group first.
                        ad.owner.groupCallback.onGroupsChanged(groupsToSave)
                    }
                }
                // Whenever a click callback is set, the list scrolls to the holder's binding
                // adapter position.
                val clickCallback = gvh.adapter.groupClickCallback
                if (clickCallback != null) {
                    val position = gvh.bindingAdapterPosition
                    ((clickCallback as ScrollToPositionCallback).recyclerView as RecyclerView).scrollToPosition(position)
                }
            }

            // Code 28 forwards the click to the group callback's show-all handler.
            28 -> {
                val vh = host as TariffGroupListFragment
                vh.groupCallback.onShowAllClicked()
            }

            else -> {
                // Every other code creates the push controller lazily, once, and keeps it on the
                // fragment. With a subscription selected, it requests that subscription's details
                // with a progress dialog, whose cancel goes to CancelRequestListener code 0, and
                // tracks push event 4. With nothing selected, the click does nothing.
                val vh = host as PushSubscriptionFragment
                if (vh.pushController == null) {
                    vh.pushController = PushController(vh.requireContext(), vh)
                }
                vh.subscriptions.selected()?.let { pushMessage ->
                    val dlg = ProgressDialog(vh.requireContext())
                    dlg.setOnCancelListener(CancelRequestListener(vh, 0))

                    // The !! relies on the lazy creation above, which leaves pushController
                    // non-null.
                    vh.pushController!!.requestDetails(pushMessage.id, PushRequestListener(vh, dlg))
                    TrackingUtils.trackPushEvent(4, pushMessage)
                }
            }
        }
    }
}
