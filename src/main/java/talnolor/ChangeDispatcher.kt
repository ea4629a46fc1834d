/*
 * Routes LiveData emissions and a menu action to one of many unrelated screen updates, chosen by
 * an integer case fixed at construction. As an Observer, onChanged switches on caseId, casts the
 * stored target to the type that case expects, casts the emitted value the same way, and then
 * updates that target's views, adapters or view models. As a Runnable, run ignores caseId and
 * always resets a SwitchController's request. No state is kept between calls beyond the two
 * constructor fields, so each emission is handled on its own. Callers must pair each caseId with a
 * target of the matching type.
 */
package talnolor

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DiffUtil
import de.talnolor.app.MainConfig
import de.talnolor.cloud.model.MMIPersonalData
import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes.IVGisType
import de.talnolor.data.history.History
import de.talnolor.home.view.HomeModuleRssView
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.ChangeLineView
import de.talnolor.ui.view.ExpandView
import de.talnolor.ui.view.FavoriteAndDistanceView
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.ui.view.ProductLineView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.Text
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.awaitDeferred
import de.talnolor.utils.enrichAsync
import de.talnolor.utils.isItTrue
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import androidx.lifecycle.Observer

/**
 * Both fields are fixed for the object's life. A target of the wrong type for its case makes the
 * dispatch throw on the first emission, not at construction. So does a null value in the cases
 * that cast to a non-null type: 7, 9, 14, 17, 18 and 19.
 */
class ChangeDispatcher(
    @JvmField val caseId: Int,
    @JvmField val target: Any
) : Observer<Any?>, Runnable {
    /**
     * As a menu action: kind 7 clears the whole departure board request of the SwitchController target
     * (station, direction, time, options).
     */
    override fun run() {
        (target as SwitchController).stateStore.setRequest(StationTableRequestParams(null, null, false))
    }

    /**
     * Cases 0 to 20 each handle one kind of target. Any other caseId, negative ones included,
     * falls through to the final branch. That branch ignores the value and fires the
     * ProductLineView click listener with a null view.
     */
    override fun onChanged(value: Any?) {
        when (caseId) {
            // The emitted value is not read; the emission only triggers the sink to recompute its
            // own text.
            0 -> {
                val sink = target as TextSink
                sink.update()
            }
            // The value is ignored. The state is reset first so that updateContent runs against
            // the cleared state.
            1 -> {
                val fragment = target as EventsFragment
                val model = fragment.mapViewModel()
                model.resetState()
                model.updateContent()
            }
            // Emissions that arrive while the view is inactive, or that carry null, are dropped
            // without touching the loading indicator.
            2 -> {
                val view = target as HomeModuleRssView
                val it = value as RouteInfo?
                if (!view.active || it == null) {
                    return
                }
                view.feedName = it.feed.name
                view.feedAdapter.setItems(it)
                view.setLoading(false)
                view.showFeed(it)
                // In right-to-left layouts the pager jumps to its last page, index itemCount - 1;
                // with 5 feed items that is page 4.
                if (AppUtils.isRtl(view.context)) {
                    view.feedPager.setCurrentItem(view.feedAdapter.itemCount - 1)
                }
            }
            3 -> {
                val controller = target as SwitchController
                // A null emission counts as false, so the toggle state always gets a definite
                // value.
                val it = value as Boolean?
                controller.toggleState.update(it != null && it)
            }
            4 -> {
                (target as FavoriteAndDistanceView).setCurrentLocation(value as GeoPoint?)
            }
            // The value is ignored; the emission only triggers a refresh.
            5 -> {
                (target as ToggleHandler).refresh()
            }
            // Resolves a connection request in one of two ways: from the in-memory cache keyed by
            // the request's key, or by reloading the connection held in the current result state.
            // A null request can never hit the cache. When there is neither a cached connection
            // nor a result state, nothing is loaded and only the request is recorded.
            6 -> {
                val loader = target as ConnectionLoader
                val request = value as ConnectionRef?
                val state = loader.viewModel.resultState().value as ResultState?
                val cachedConnection =
                    (if (request == null) null else loader.connectionCache[request.key()]) as Connection?
                if (cachedConnection != null) {
                    // The connection currently in the result state is kept as the previous result
                    // before the cached one replaces it. With no state, the previous result is set
                    // to null.
                    loader.viewModel.setPreviousResult(
                        if (state == null) null else state.entry.value
                    )
                    loader.viewModel.setConnection(cachedConnection)
                } else if (state != null) {
                    val observer = loader.observer
                    // The old observer is detached and its job cancelled before a new observer is
                    // registered. This stops results of the abandoned load from reaching an
                    // observer that no longer applies.
                    if (observer != null) {
                        loader.requestManager.removeObserver(observer)
                        loader.requestManager.job.cancel()
                    }
                    // The new observer is bound to the request's key, or to null when the request
                    // is null.
                    loader.observer = loader.RequestObserver(if (request == null) null else request.key())
                    loader.requestManager.addObserver(loader.observer)
                    val manager = loader.requestManager
                    // The cast throws if the state's entry does not hold a Connection.
                    val connection = state.entry.value as Connection
                    // starts the load of the connection in the background
                    GlobalScope.launch(block =
                        ConnectionLoadTask(manager, connection, null, request, null))
                }
                // Runs on every path, including a cache hit and the case with no state.
                loader.updateRequest(request)
            }
            // The overlay is shown when it is either requested or forced. Requested false with
            // forced true keeps it visible; only both false hides it.
            7 -> {
                val content = target as DefaultMapContent
                val it = value as Boolean
                content.overlayRequested = it
                ViewUtils.setVisible(content.overlayView, it || content.overlayForced)
            }
            8 -> {
                // The emitted list, null included, replaces the adapter's items wholesale.
                val fragment = target as KidsAppDialEditFragment
                val it = value as List<Any?>?
                fragment.listAdapter.setItems(it)
            }
            9 -> {
                // Both outcomes open a dialog with a single OK button wired to
                // DialogClickDispatcher(2); only the message differs. requireActivity throws if
                // the fragment is no longer attached to an activity.
                val fragment = target as TaxiBookingDetailsFragment
                val success = value as Boolean
                val androidContext = fragment.requireActivity()
                if (success) {
                    val builder = AlertDialog.Builder(androidContext)
                    builder.setMessage(R.string.haf_xbook_cancel_taxi_booking_succeed)
                    builder.setNegativeButton(R.string.haf_ok, DialogClickDispatcher(2))
                    builder.show()
                } else {
                    val builder = AlertDialog.Builder(androidContext)
                    builder.setMessage(R.string.haf_xbook_cancel_taxi_booking_failed)
                    builder.setNegativeButton(R.string.haf_ok, DialogClickDispatcher(2))
                    builder.show()
                }
            }
            10 -> {
                val fragment = target as LoginFragment
                // A null emission leaves the switch unchecked.
                val it = value as Boolean?
                fragment.rememberSwitch.setChecked(it != null && it)
            }
            11 -> {
                (target as ProfileEditFragment).viewModel.setPersonalData(value as MMIPersonalData?)
            }
            12 -> {
                // The diff must be calculated against the old items before the list is cleared,
                // because afterwards the old contents are gone. The list is then refilled and the
                // computed changes are dispatched, so the notifications describe exactly the new
                // contents. A null emission empties the list.
                val p1 = value as List<Any?>?
                val adapter = target as ListAdapterFragment
                val diff = DiffUtil.calculateDiff(ItemAdapter.DiffCallback(adapter.listAdapter.items, p1))
                adapter.listAdapter.items.clear()
                if (p1 != null) {
                    adapter.listAdapter.items.addAll(p1)
                }
                diff.dispatchUpdatesTo(ItemUpdateCallback(adapter.listAdapter, adapter.listAdapter))
            }
            13 -> {
                (target as OptionDescriptionView)
                    .setDescriptionText(value as String?)
            }
            // The data is replaced on every emission. A rebind happens only when the adapter
            // currently holds a holder.
            14 -> {
                val adapter = target as ConnectionAdapter
                val it = value as ConnectionDataEvent
                adapter.data = it.data
                val holder = adapter.holder
                if (holder != null) {
                    ConnectionAdapter.bind(holder, ConnectionBinding(adapter))
                }
            }
            // Shows a selected connection in the details screen. group.result is the surrounding
            // result and may be null; group.connection is the connection to display. A null group
            // is ignored. Each emission refreshes the result holder, tariff, section views,
            // helpers, prefetching and headers. At the end it scrolls to a pending section if one
            // is set.
            15 -> {
                val screen = target as ConnectionDetailsScreen
                val group = value as ConnectionGroup?
                if (group == null) {
                    return
                }
                val connection = group.result
                val additionalData = group.connection
                // The request timestamp is taken from the first result seen and is not overwritten
                // by later emissions.
                if (connection != null && screen.requestTimestamp == null) {
                    screen.requestTimestamp = connection.requestTimestamp()
                }
                val resultHolder = screen.resultHolder
                resultHolder.result = connection
                if (connection != null) {
                    resultHolder.requestParams = connection.requestParams()
                }
                // Request parameters are set only once. They come from the result when there is
                // one; otherwise they are built from the connection's departure and arrival
                // locations, with a null third argument.
                if (screen.requestParams == null) {
                    if (connection != null) {
                        screen.requestParams = ConnectionRequestParams(connection.requestParams())
                    } else if (additionalData != null) {
                        screen.requestParams = ConnectionRequestParams(additionalData.departure().location,
                            additionalData.arrival().location, null)
                    }
                }
                screen.showConnection(additionalData)
                // A tariff request starts only when the connection has no tariff and the
                // configured refresh mode is CON_DETAILS. In every other case the tariff loading
                // indicator is switched off.
                if (!additionalData.hasTariff()
                    && AppConfig2.config.tariffRefreshMode() == MainConfig.TariffRefreshMode.CON_DETAILS
                ) {
                    val tariffLoader = screen.tariffLoader
                    tariffLoader.launchRequest(tariffLoader.tariffState, TariffRefreshTask(additionalData, null))
                } else {
                    screen.setTariffLoading(false)
                }
                val builder = screen.sectionsBuilder
                // Sections are rebuilt when the builder has not been built yet or now holds a
                // different connection object. Because !== compares identity, re-emitting the same
                // instance keeps the existing views, while an equal but new instance triggers a
                // rebuild.
                if (builder != null && (!builder.isBuilt() || builder.connection !== additionalData)) {
                    builder.connection = additionalData
                    builder.perlView.setConnection(additionalData)
                    // Cleared so that a rebuild replaces the previous section views instead of
                    // appending to them.
                    builder.views.clear()
                    val never = ExpandView.DividerMode.NEVER
                    val expandedOnly = ExpandView.DividerMode.EXPANDED_ONLY
                    val always = ExpandView.DividerMode.ALLWAYS
                    var i = 0
                    // Each ConnectionPartSection adds an upper stop, an expandable section view, a
                    // lower stop and, at a change point, a change line. An IndividualSection adds
                    // views only when shouldShowLeg accepts it. Other section types add nothing.
                    while (i < builder.connection.sectionCount) {
                        val section = builder.connection.sectionAt(i)
                        if (section is ConnectionPartSection) {
                            val views = builder.views
                            builder.addStopWithUpperLine(views, section, i)
                            val view = ExpandView(builder.context)
                            // Dividers are configured only when the builder asks for them;
                            // otherwise ExpandView keeps its own defaults.
                            if (builder.showDividers) {
                                view.setContentDividerMode(always)
                                view.setTitleDividerMode(expandedOnly)
                                view.setLastDividerMode(never)
                            }
                            view.expandOnTitleClick = true
                            view.updateTitleListener()
                            val current = builder.connection
                            val content = JourneySectionContent(builder.context, current, i, builder.perlView,
                                builder.SectionKey(current, i))
                            view.content = content
                            view.attachContent()
                            // The listener is added only if an equal one is not already
                            // registered, so this check depends on how SectionExpandListener
                            // defines equality.
                            val expandListener = SectionExpandListener(content)
                            if (!view.expandListeners.contains(expandListener)) {
                                view.expandListeners.add(expandListener)
                            }
                            // The expand icon is hidden (-1) when the section has at most one stop
                            // after the configured stop filter and the header has no details. One
                            // filtered stop and no details gives -1; three stops give the expand
                            // icon.
                            content.headerView.setRightCommandButtonIcon(
                                if (SectionUtils.countStops(section, MainConfig.instance.stopFilter()) <= 1
                                    && !content.headerView.hasDetails()
                                ) -1 else R.drawable.haf_ic_expand
                            )
                            content.headerView.setRightCommandButtonDescription(
                                builder.context.getString(R.string.haf_descr_stops_show))
                            val toggle = StopsToggleListener(view, section)
                            toggle.showDescription = R.string.haf_descr_stops_show
                            toggle.hideDescription = R.string.haf_descr_stops_hide
                            content.headerView.setRightCommandButtonListener(toggle)
                            view.tag = section
                            views.add(view)
                            builder.addStopWithLowerLine(views, section, i)
                            // At a change point a ChangeLineView is added, and its perl is
                            // registered with the builder's perl view.
                            if (builder.isChangeAt(i)) {
                                val changeLineView = ChangeLineView(builder.context)
                                builder.views.add(changeLineView)
                                builder.perlView.addPerl(changeLineView.perl)
                            }
                        } else if (section is IndividualSection) {
                            if (ConnectionDetailsAdapter.shouldShowLeg(section)) {
                                val views = builder.views
                                // A null previous section also yields a header; only a preceding
                                // ConnectionPartSection suppresses it.
                                val previous = if (i != 0) builder.getPreviousSection(i) else null
                                // a header is only added at the start or after another individual section
                                val showHeader = if (i != 0 && previous != null) {
                                    previous is IndividualSection
                                } else {
                                    true
                                }
                                if (showHeader) {
                                    builder.addStopWithUpperLine(views, section, i)
                                }
                                val view = ExpandView(builder.context)
                                if (builder.showDividers) {
                                    view.setContentDividerMode(always)
                                    view.setTitleDividerMode(expandedOnly)
                                    view.setLastDividerMode(never)
                                }
                                val current = builder.connection
                                val content = IndividualSectionContent(builder.context, builder.options, current, i,
                                    builder.perlView, builder.SectionKey(current, i))
                                view.content = content
                                view.attachContent()
                                // Without route information, the title divider is turned off both
                                // on the view and in the content.
                                val hasRoute = section.routeInfo().isAvailable()
                                if (!hasRoute) {
                                    view.setTitleDividerMode(never)
                                }
                                content.hideTitleDivider = !hasRoute
                                val expandable: Boolean
                                // Check-in and check-out legs are never expandable.
                                if (section.type != IVGisType.CHECKIN && section.type != IVGisType.CHECKOUT) {
                                    // Legs with a route or with header details get an expand
                                    // button. Its toggle carries ActionDispatcher(21, builder) and
                                    // records whether a route exists.
                                    if (hasRoute || content.headerView.hasDetails()) {
                                        content.headerView.setRightCommandButtonIcon(R.drawable.haf_ic_expand)
                                        val toggle = WalkToggleListener(view, section, ActionDispatcher(21, builder))
                                        toggle.routeAvailable = hasRoute
                                        toggle.showDescription = R.string.haf_descr_walk_show
                                        toggle.hideDescription = R.string.haf_descr_walk_hide
                                        content.headerView.setRightCommandButtonListener(toggle)
                                        content.headerView.setRightCommandButtonDescription(
                                            builder.context.getString(R.string.haf_descr_walk_show))
                                        // The route is loaded right away only when one exists and
                                        // the builder is set to load routes. ActionInvoker(0, …)
                                        // and ErrorCallbackDispatcher(3, …) are passed as the
                                        // callbacks.
                                        if (hasRoute && builder.loadRoutes) {
                                            SectionUtils.loadRoute(section.routeInfo(), view.context,
                                                ActionInvoker(0, builder, section),
                                                ErrorCallbackDispatcher(3, builder))
                                        }
                                        expandable = true
                                    } else {
                                        // A leg that only has a map shows the map icon as an
                                        // indicator that cannot be clicked and has no background.
                                        // A leg without a map keeps the button unchanged.
                                        if (section.hasMap()) {
                                            content.headerView.setRightCommandButtonIcon(
                                                de.talnolor.android.R.drawable.haf_ic_map)
                                            content.headerView.setRightCommandButtonClickable(false)
                                            content.headerView.setRightCommandButtonBackground(null)
                                            content.headerView.setRightCommandButtonDescription(
                                                builder.context.getString(R.string.haf_descr_map_show))
                                        }
                                        expandable = false
                                    }
                                } else {
                                    expandable = false
                                }
                                // A connection made of a single expandable individual leg is
                                // expanded automatically. This is skipped if the flag is set false
                                // (it defaults to true) or the view is already expanded. The
                                // expansion goes through performClick, so the toggle listener does
                                // the same work as a user tap; a missing button skips it.
                                if (AppConfig2.config.getBoolean("DETAILS_EXPAND_IV_CONNECTION", true)
                                    && builder.connection.sectionCount == 1 && expandable && !view.expanded
                                ) {
                                    val button = content.headerView.rightCommandButton
                                    button?.performClick()
                                }
                                // The header itself takes no clicks; only the preview map reacts,
                                // through the builder's SectionClickListener.
                                content.headerView.isClickable = false
                                content.headerView.setPreviewMapClickListener(
                                    builder.SectionClickListener(section))
                                content.headerView.setPreviewMapContentDescription(
                                    builder.context.getString(R.string.haf_descr_map_walk_show))
                                view.tag = section
                                views.add(view)
                                // The lower stop is added only after the last section: with three
                                // sections, only at i = 2.
                                if (i == builder.connection.sectionCount - 1) {
                                    builder.addStopWithLowerLine(views, section, i)
                                }
                            }
                        }
                        i++
                    }
                    // The perl view is recolored only when the builder asks for it; otherwise
                    // recoloring is disabled.
                    if (builder.recolor) {
                        builder.perlView.update()
                    } else {
                        builder.perlView.disableRecoloring()
                    }
                    // Publishing comes after every view is built, so the published list is
                    // complete.
                    builder.publish()
                }
                // The helpers are refreshed on every emission, even when the section views were
                // kept.
                screen.infoHelper.setConnection(additionalData)
                screen.infoHelper.refresh()
                screen.actionHelper.setConnection(additionalData)
                screen.actionHelper.refresh()
                screen.updateViews()
                // Enrichment and prefetching need both a content layout and a prefetcher. The
                // connection prefetched earlier is released before the new one is stored and
                // fetched. Both callbacks are tied to the view lifecycle owner.
                if (screen.contentLayout != null) {
                    val viewLifecycleOwner = screen.viewLifecycleOwner
                    if (screen.preFetcher != null) {
                        awaitDeferred(
                            enrichAsync(additionalData, screen.requireContext(), viewLifecycleOwner),
                            EnrichmentCallback(screen, additionalData, viewLifecycleOwner),
                            viewLifecycleOwner)
                        val preFetcher = screen.preFetcher
                        preFetcher.release(screen.prefetchedConnection)
                        screen.prefetchedConnection = additionalData
                        awaitDeferred(preFetcher.fetch(additionalData),
                            PrefetchCallback(screen, additionalData), viewLifecycleOwner)
                    }
                }
                // With auto update on, a connection stored in history takes its stored request
                // timestamp. A reload starts only when the device is online.
                if (isItTrue(screen.autoUpdate)) {
                    if (History.isStored(additionalData)) {
                        screen.requestTimestamp =
                            History.getConnectionRequestTimestamp(additionalData)
                    }
                    if (AppUtils.isDeviceOnline(screen.requireContext())) {
                        screen.reloadConnection()
                    }
                }
                // The tabs are shown only in swipe-header mode, which defaults to off. In that
                // mode they stay in the layout but are invisible while there is no result, so they
                // keep their space.
                if (screen.headerTabs != null && AppConfig2.config.getBoolean(
                        "DETAILS_SWIPE_HEADER",
                        false
                    )
                ) {
                    screen.headerTabs.setVisibility(if (connection != null) View.VISIBLE else View.INVISIBLE)
                } else {
                    ViewUtils.setVisible(screen.headerTabs, false)
                }
                // Swipe-header mode fills a pager with every connection of the result and selects
                // the displayed one. Without a result, or with the flag off, the single connection
                // header is used instead.
                if (connection != null
                    && AppConfig2.config.getBoolean("DETAILS_SWIPE_HEADER", false)
                ) {
                    // The adapter is created once and then reused. The pager is given it only when
                    // the pager holds a different one.
                    if (screen.headerAdapter == null) {
                        screen.headerAdapter = ConnectionHeaderAdapter(screen.requireContext())
                    }
                    val pager = screen.headerPager
                    if (pager != null) {
                        if (pager.adapter !== screen.headerAdapter) {
                            pager.setAdapter(screen.headerAdapter)
                        }
                    }
                    val connectionHeaderAdapter = screen.headerAdapter
                    connectionHeaderAdapter.items.clear()
                    // In reversed order each connection is inserted at the front, so A, B, C
                    // become C, B, A.
                    for (i in 0 until connection.connectionCount()) {
                        if (connectionHeaderAdapter.reversed) {
                            connectionHeaderAdapter.items.add(0, connection.connectionAt(i))
                        } else {
                            connectionHeaderAdapter.items.add(connection.connectionAt(i))
                        }
                    }
                    connectionHeaderAdapter.notifyDataSetChanged()
                    if (screen.headerPager != null) {
                        screen.headerPager.setVisibility(View.VISIBLE)
                    }
                    if (screen.headerPager != null) {
                        // The displayed connection is found by id. The loop does not stop at a
                        // match, so the last match wins. In reversed mode the index is mirrored:
                        // with 3 connections, index 0 becomes 2. A connection that is not in the
                        // result leaves -1, and the page stays unchanged.
                        var index = -1
                        for (i1 in 0 until connection.connectionCount()) {
                            if (additionalData.id() == connection.connectionAt(i1).id()) {
                                index = i1
                            }
                        }
                        if (index >= 0) {
                            if (screen.reversed) {
                                index = connection.connectionCount() - 1 - index
                            }
                            // The page is set without smooth scrolling, and only when it differs
                            // from the current one.
                            if (screen.headerPager.currentItem != index) {
                                screen.headerPager.setCurrentItem(index, false)
                            }
                        }
                    }
                    if (screen.headerTabs != null) {
                        screen.headerTabs.setVisibility(View.VISIBLE)
                        screen.headerTabs.setupWithViewPager(screen.headerPager)
                    }
                    if (screen.connectionHeader != null) {
                        // In swipe mode the single header is hidden.
                        screen.connectionHeader.setVisibility(View.GONE)
                    }
                } else {
                    if (screen.headerPager != null) {
                        screen.headerPager.setVisibility(View.GONE)
                    }
                    if (screen.connectionHeader != null) {
                        screen.connectionHeader.setConnection(screen.requestParams, additionalData, -1, false,
                            true, null, "ConnectionDetailsHeaderInfo", null)
                        screen.connectionHeader.setVisibility(View.VISIBLE)
                    }
                }
                // Tells accessibility services that the connection has loaded.
                if (screen.announcementView != null) {
                    screen.announcementView.announceForAccessibility(
                        screen.requireContext().getString(R.string.haf_descr_conn_loaded))
                }
                // A pending section is matched among the ConnectionPartSections by departure
                // station number and departure time. The first match is used; when none matches,
                // null is passed to scrollToSection.
                if (screen.pendingSection != null) {
                    val stop = screen.pendingSection.departure()
                    var connectionPartSection: ConnectionPartSection? = null
                    for (i2 in 0 until additionalData.sectionCount) {
                        val section = additionalData.sectionAt(i2)
                        if (section is ConnectionPartSection) {
                            if (section.departure().location.stationNumber == stop.location.stationNumber
                                && section.departure().time == stop.time
                            ) {
                                connectionPartSection = section
                                break
                            }
                        }
                    }
                    screen.scrollToSection(additionalData, connectionPartSection)
                    return
                }
                return
            }
            16 -> {
                // Only a non-null error produces a toast.
                val fragment = target as ConnectionOptionsFragment
                val it = value as ErrorData?
                if (it != null) {
                    UiUtils.showToast(fragment.context,
                        ErrorMessageFormatter.formatErrorForOutput(fragment.context, it))
                }
            }
            17 -> {
                // The message must be a non-null Text. It is resolved with the fragment's context
                // and shown with a single cancel button wired to ButtonClickDispatcher(2).
                val fragment = target as TextDialogFragment
                val message = value as Text
                val builder = AlertDialog.Builder(
                    fragment.requireContext())
                builder.setMessage(message.get(fragment.requireContext()))
                builder.setNegativeButton(de.talnolor.common.R.string.haf_cancel, ButtonClickDispatcher(2))
                builder.show()
            }
            18 -> {
                // The formatted error is stored in the holder even when it is not shown. The toast
                // appears only when the content view exists and the fragment is visible. Loading
                // finishes only while the fragment is added.
                val fragment = target as ErrorFragment
                val throwable = value as Throwable
                val errorString: CharSequence = ErrorMessageFormatter.formatErrorForOutput(
                    fragment.requireContext(), throwable)
                val errorHolder = fragment.errorHolder
                if (errorHolder != null) {
                    errorHolder.errorText = errorString
                }
                if (fragment.contentView() != null && fragment.isVisible) {
                    UiUtils.showToast(fragment.context, errorString)
                }
                if (fragment.isAdded) {
                    fragment.finishLoading()
                }
            }
            19 -> {
                // Each emission replaces the locations with a fresh list and rebuilds the special
                // items. Shortcut items appear only while the query is null or empty, and each is
                // gated by an adapter option, a config flag or both. Only the nearby flag defaults
                // to true, and the camera item depends on its flag alone.
                val adapter = target as LocationSearchAdapter
                val data = value as LocationList
                adapter.locations = LocationList()
                adapter.specialItems.clear()
                val query = adapter.query
                if (query == null || query.isEmpty()) {
                    if (adapter.options.showCurrentPosition) {
                        adapter.specialItems.add(LocationItem(LocationItem.Type.CURRENT_POS,
                            adapter.context.getString(R.string.haf_current_position),
                            R.drawable.haf_ic_currpos))
                    }
                    if (adapter.options.showNearby
                        && AppConfig2.config.getBoolean("SLV_NEARBY_IN_LIST", true)
                    ) {
                        adapter.specialItems.add(LocationItem(LocationItem.Type.SEARCH_NEARBY,
                            adapter.context.getString(
                                R.string.haf_locationadapter_nearby_location),
                            R.drawable.haf_ic_nearby))
                    }
                    if (adapter.options.showJourneySearch) {
                        adapter.specialItems.add(LocationItem(LocationItem.Type.SEARCH_TRIP,
                            adapter.context.getString(R.string.haf_locationadapter_nearby_journey),
                            R.drawable.haf_ic_mytrain))
                    }
                    if (adapter.options.showMapSelection
                        && AppConfig2.config.getBoolean("LOCATION_SEARCH_SELECT_FROM_MAP", false)
                    ) {
                        adapter.specialItems.add(LocationItem(LocationItem.Type.SEARCH_MAP,
                            adapter.context.getString(R.string.haf_location_search_map),
                            R.drawable.haf_map_map_inactive))
                    }
                    if (adapter.options.showPoiNearby
                        && AppConfig2.config.getBoolean("LOCATION_SEARCH_POI_NEARBY", false)
                    ) {
                        adapter.specialItems.add(LocationItem(LocationItem.Type.POI_NEARBY,
                            adapter.context.getString(R.string.haf_location_poi_nearby),
                            R.drawable.haf_loc_poi))
                    }
                    if (AppConfig2.config.getBoolean("LOCATION_SEARCH_VIA_CAMERA", false)) {
                        adapter.specialItems.add(LocationItem(LocationItem.Type.CAMERA,
                            adapter.context.getString(
                                R.string.haf_locationadapter_camera_location),
                            de.talnolor.android.R.drawable.haf_ic_camera))
                    }
                }
                // Search results follow the special items, and a single notifyDataSetChanged
                // covers both changes.
                adapter.locations.addAll(data)
                adapter.notifyDataSetChanged()
            }
            20 -> {
                // As in case 16, only a non-null error produces a toast.
                val fragment = target as ErrorToastFragment
                val it = value as ErrorData?
                if (it != null) {
                    UiUtils.showToast(fragment.context,
                        ErrorMessageFormatter.formatErrorForOutput(fragment.context, it))
                }
            }
            else -> {
                (target as ProductLineView).clickListener.onClick(null)
            }
        }
    }
}
