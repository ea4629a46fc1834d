/*
 * Shows push subscriptions as collapsible sections for single, interval, region, journey, reminder
 * and RSS subscriptions, and handles adding, opening, editing and deleting their entries. onCreate
 * builds the six sections with their callback objects. onCreateView wires the adapter and observes
 * the list view model: its item lists fill the sections, and its visibility flags add sections to
 * or remove them from the shared root group. onResume registers a local broadcast receiver and
 * refreshes the list, and onPause unregisters that receiver. Callbacks show dialogs by posting to
 * handler and queue edit jobs through addJob.
 */
package talnolor

import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.switchmaterial.SwitchMaterial

import de.talnolor.app.menu.navigationactions.News
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import de.talnolor.utils.putRequestParams

import java.util.ArrayList

class PushSubscriptionsFragment : ConnectionPushFragment() {

    lateinit var pushCenterViewModel: PushCenterViewModel
    lateinit var subscriptionsViewModel: PushSubscriptionListViewModel
    lateinit var detailsViewModel: PushDetailsViewModel

    lateinit var rootView: View

    lateinit var subscriptionAdapter: SubscriptionAdapter
    lateinit var subscriptionsList: RecyclerView
    lateinit var swipeRefresh: SwipeRefreshLayout
    /**
     * Kept nullable, and every use goes through a safe call.
     */
    var globalPauseSwitch: SwitchMaterial? = null

    lateinit var singlePushSection: SubscriptionSection<SubscriptionItem>
    lateinit var intervalPushSection: SubscriptionSection<SubscriptionItem>
    lateinit var reminderSection: SubscriptionSection<ReminderItem>
    lateinit var regionsSection: SubscriptionSection<SubscriptionItem>
    lateinit var journeyPushSection: SubscriptionSection<SubscriptionItem>
    lateinit var rssSection: SubscriptionSection<RssSubscriptionItem>

    /**
     * Root group handed to the adapter. A section is shown by adding it to this group's children
     * and hidden by removing it. The group also serves as the monitor while adding.
     */
    lateinit var sectionLock: SectionGroups.Composite
    /**
     * Passed with every section that setSectionSelected adds to the root group.
     */
    val defaultCallbacks = GroupPlacement(3)

    override fun onCreate(savedInstanceState: Bundle?) {
        // This model is scoped to the activity, so other fragments of the same activity get the
        // same instance. The other two models come from a factory built for this fragment.
        pushCenterViewModel = ViewModelProvider(requireActivity())[PushCenterViewModel::class.java]
        subscriptionsViewModel = TalnolorUtils.createViewModelProviderFactory(this)[PushSubscriptionListViewModel::class.java]
        detailsViewModel = TalnolorUtils.createViewModelProviderFactory(this)[PushDetailsViewModel::class.java]

        super.onCreate(savedInstanceState)

        sectionLock = SectionGroups.Composite()
        // Each section gets a header, an add-button label, an identity mapping of its items, its
        // callbacks and an index from 0 to 5. The region section has no add label.
        singlePushSection = SubscriptionSection(requireContext().getString(R.string.haf_header_single_push),
                requireContext().getString(R.string.haf_push_add_trip_alarm), { x -> x }, AddTripAlarmCallbacks(), 0)
        intervalPushSection = SubscriptionSection(requireContext().getString(R.string.haf_header_interval_push),
                requireContext().getString(R.string.haf_push_add_commuter_alarm), { x -> x }, AddCommuterAlarmCallbacks(), 1)
        reminderSection = SubscriptionSection(requireContext().getString(R.string.haf_header_reminder),
                requireContext().getString(R.string.haf_push_add_reminder), { x -> x }, AddReminderCallbacks(), 2)
        regionsSection = SubscriptionSection(requireContext().getString(R.string.haf_header_regions), null, { x -> x }, AddRegionCallbacks(), 3)
        journeyPushSection = SubscriptionSection(requireContext().getString(R.string.haf_header_journey_push),
                requireContext().getString(R.string.haf_push_add_journey_alarm), { x -> x }, AddJourneyAlarmCallbacks(), 4)
        rssSection = SubscriptionSection(requireContext().getString(R.string.haf_header_rss_push),
                requireContext().getString(R.string.haf_push_add_rss_push), { x -> x }, AddRssCallbacks(), 5)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_subscriptions, container, false)

        globalPauseSwitch = rootView.findViewById<SwitchMaterial>(R.id.push_global_pause_switch)
        // The switch is shown only when PUSH_HIDE_GLOBAL_PUSH_PAUSE is false. A missing key hides
        // it, because the default is true.
        ViewUtils.setVisible(globalPauseSwitch, !AppConfig2.current.getBoolean("PUSH_HIDE_GLOBAL_PUSH_PAUSE", true))

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh)
        swipeRefresh.isEnabled = AppConfig2.current.isSwipeRefreshEnabled()
        SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefresh)
        subscriptionsList = rootView.findViewById(R.id.list_subscriptions)

        // These observers use the fragment as owner, and LiveData delivers values only once that
        // owner is started. That happens after subscriptionAdapter is assigned below, so the
        // adapter is set by the time this runs.
        pushCenterViewModel.networkId.observe(this) {
            subscriptionAdapter.notifyDataSetChanged()
        }

        // The adapter receives the list's smoothScrollToPosition as a function reference, so it
        // can scroll the list itself.
        subscriptionAdapter = SubscriptionAdapter(subscriptionsList::smoothScrollToPosition)
        subscriptionsList.adapter = subscriptionAdapter
        // No section is added here. Each section enters the root group only when its visibility
        // flag turns true in setSectionSelected.
        subscriptionAdapter.setRootGroup(sectionLock)
        subscriptionAdapter.registerAdapterDataObserver(SubscriptionsDataObserver(this))

        subscriptionsViewModel.singlePushItems.observe(this) { subscriptions ->
            submitSection(singlePushSection, subscriptions)
        }
        subscriptionsViewModel.intervalPushItems.observe(this) { subscriptions ->
            submitSection(intervalPushSection, subscriptions)
        }
        subscriptionsViewModel.regionItems.observe(this) { subscriptions ->
            submitSection(regionsSection, subscriptions)
        }
        subscriptionsViewModel.journeyPushItems.observe(this) { subscriptions ->
            submitSection(journeyPushSection, subscriptions)
        }
        subscriptionsViewModel.rssItems.observe(this) { channels ->
            submitSection(rssSection, channels)
        }
        subscriptionsViewModel.reminderItems.observe(this) { journeys ->
            submitSection(reminderSection, journeys)
        }
        subscriptionsViewModel.singlePushVisible.observe(this) { visible ->
            setSectionSelected(visible, singlePushSection)
        }
        subscriptionsViewModel.intervalPushVisible.observe(this) { visible ->
            setSectionSelected(visible, intervalPushSection)
        }
        subscriptionsViewModel.regionsVisible.observe(this) { visible ->
            setSectionSelected(visible, regionsSection)
        }
        subscriptionsViewModel.journeyPushVisible.observe(this) { visible ->
            setSectionSelected(visible, journeyPushSection)
        }
        subscriptionsViewModel.remindersVisible.observe(this) { visible ->
            setSectionSelected(visible, reminderSection)
        }
        subscriptionsViewModel.rssVisible.observe(this) { visible ->
            setSectionSelected(visible, rssSection)
        }
        // The loading flag and the pause observers below are tied to viewLifecycleOwner, while the
        // section observers above are tied to the fragment.
        subscriptionsViewModel.isLoading.observe(viewLifecycleOwner) { loading ->
            swipeRefresh.isRefreshing = loading
        }

        // Maps the paused flag to a string resource id: true gives the alarms-paused text, false
        // the alarms-active text.
        val pauseTextRes = Transformations.map(subscriptionsViewModel.isGlobalPaused) { paused ->
            if (paused) R.string.haf_push_pause_alarms_paused else R.string.haf_push_pause_alarms_active
        }
        globalPauseSwitch?.let { BindingUtils.bindTextResource(it, this, pauseTextRes) }
        val pausedState = subscriptionsViewModel.isGlobalPaused
        // The same isGlobalPaused LiveData drives both the switch label and its checked state.
        globalPauseSwitch?.let { BindingUtils.bindCompoundButton(it, this, pausedState) }
        // Any change to the pause state redraws every row.
        subscriptionsViewModel.isGlobalPaused.observe(viewLifecycleOwner) {
            subscriptionAdapter.notifyDataSetChanged()
        }

        bindVisibility(rootView.findViewById<View>(R.id.push_text_no_subscriptions), subscriptionsViewModel.emptyCenter)
        // Pull-to-refresh calls refreshAbos(true), the same call onResume makes.
        swipeRefresh.setOnRefreshListener { subscriptionsViewModel.refreshAbos(true) }

        return rootView
    }

    /**
     * Unregisters the receiver that onResume stored on the view model, then clears the field so
     * that a later pause finds nothing to unregister.
     */
    override fun onPause() {
        super.onPause()
        val viewModel = subscriptionsViewModel
        val broadcastManager = LocalBroadcastManager.getInstance(viewModel.getApplication<Application>())
        val receiver = viewModel.updateReceiver
        if (receiver != null) {
            broadcastManager.unregisterReceiver(receiver)
        }
        viewModel.updateReceiver = null
    }

    /**
     * Creates a new UpdateUiReceiver on every resume, listening for the
     * NotificationAction.UPDATE_UI local broadcast, and stores it on the view model so onPause can
     * find it. The screen is then reported to Webbug and the subscriptions are refreshed, so every
     * return to this screen reloads them.
     */
    override fun onResume() {
        super.onResume()
        val viewModel = subscriptionsViewModel
        val broadcastManager = LocalBroadcastManager.getInstance(viewModel.getApplication<Application>())
        val receiver = viewModel.UpdateUiReceiver()
        broadcastManager.registerReceiver(receiver, IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI"))
        viewModel.updateReceiver = receiver
        Webbug.trackScreen(requireActivity(), "pushcenter-main")
        subscriptionsViewModel.refreshAbos(true)
    }

    /**
     * Showing adds the section to the root group with 0 and defaultCallbacks, holding the group's
     * lock. Hiding removes it from the group's children and calls notifyChanged only when
     * something was actually removed. Hiding a section that is not present, or a group with null
     * children, therefore does nothing.
     */
    fun setSectionSelected(selected: Boolean, section: SubscriptionSection<*>) {
        if (selected) {
            val group = sectionLock
            synchronized(group) {
                group.add(section, 0, defaultCallbacks)
            }
        } else {
            val group = sectionLock
            val children = group.children
            if (children != null && children.remove(section)) {
                group.notifyChanged()
            }
        }
    }

    /**
     * Collapses every section except newSelected, compared by identity, so passing null collapses
     * all five listed here. rssSection is not collapsed by this method.
     */
    fun resetOtherSections(newSelected: SubscriptionSection<*>?) {
        if (singlePushSection !== newSelected) {
            singlePushSection.collapse()
        }
        if (intervalPushSection !== newSelected) {
            intervalPushSection.collapse()
        }
        if (regionsSection !== newSelected) {
            regionsSection.collapse()
        }
        if (journeyPushSection !== newSelected) {
            journeyPushSection.collapse()
        }
        if (reminderSection !== newSelected) {
            reminderSection.collapse()
        }
    }

    /**
     * Adds each entry to the adapter and records a selected entry as the view model's target. If
     * several are selected, the last one wins; if none is selected, the target is left unchanged.
     */
    fun onSubscriptionsChanged(allSubscriptions: ArrayList<SubscriptionListEntry>) {
        for (sub in allSubscriptions) {
            subscriptionAdapter.addEntry(sub)

            if (sub.isSelected) {
                subscriptionsViewModel.target = sub
            }
        }
    }

    /**
     * The current target goes along with the items, so a section refilled by an observer receives
     * the entry recorded by onSubscriptionsChanged.
     */
    fun <T> submitSection(section: SubscriptionSection<T>, subscriptions: List<T>) {
        section.setItems(subscriptions, subscriptionsViewModel.target)
    }

    /**
     * Shared callbacks for the sections holding SubscriptionItem. Opening, editing, the menu,
     * deletion, clearing the target and expansion are final and behave the same in all four
     * subclasses below. Only onItemClick, and onAddClick where it is overridden, differ.
     */
    abstract inner class SubscriptionActionsBase : SubscriptionSection.Callbacks<SubscriptionItem> {
        override fun onAddClick() {
            // Adding opens the ConnectionPicker on this fragment's navigation host.
            ConnectionPicker.Builder().open(TalnolorUtils.getNavigationHost(this@PushSubscriptionsFragment))
        }

        final override fun onItemOpen(item: SubscriptionItem) {
            // A new SubscriptionActions is built on every open, with a null second argument.
            val model = SubscriptionActions(item.getSubscription(), null)
            val activity = requireActivity()
            model.showDetails(activity, TalnolorUtils.getNavigationHost(this@PushSubscriptionsFragment))
        }

        final override fun onItemEdit(item: SubscriptionItem) {
            val subscription = item.getSubscription()
            // Edits run as a queued job whose ItemClickCallback is created in EDIT mode for this
            // subscription.
            addJob { ItemClickCallback(this@PushSubscriptionsFragment, subscription, ItemClickCallback.EDIT) }
        }

        final override fun onItemsCreated(entries: ArrayList<SubscriptionListEntry>) {
            onSubscriptionsChanged(entries)
        }

        final override fun onTargetCleared() {
            subscriptionsViewModel.target = null
        }

        final override fun onSectionExpanded(section: SubscriptionSection<*>?) {
            resetOtherSections(section)
        }

        final override fun onItemMenu(item: SubscriptionItem) {
            val model = SubscriptionActions(item.getSubscription(), null)
            // The action callback gets both this callbacks object and the model it acts on.
            model.performAction(requireContext(), SubscriptionActionCallback(this, model))
        }

        final override fun onItemDelete(item: SubscriptionItem) {
            val title = requireActivity().getString(R.string.haf_text_push_delete_abo)
            val subscription = item.getSubscription()
            // The title and subscription are read before posting, and the dialog is built inside
            // the posted block. Only the positive button removes the subscription; cancel just
            // closes the dialog.
            handler.post {
                AlertDialog.Builder(requireContext())
                        .setTitle(title)
                        .setPositiveButton(R.string.haf_delete) { _, _ -> subscriptionsViewModel.removeAbo(subscription) }
                        .setNegativeButton(R.string.haf_cancel, null)
                        .show()
            }
        }
    }

    inner class AddCommuterAlarmCallbacks : SubscriptionActionsBase() {
        override fun onItemClick(item: SubscriptionItem) {
            val subscription = item.getSubscription()
            // Commuter alarms open their edit job with both flags false.
            addJob { AddAndEditCommuterAlarm(this@PushSubscriptionsFragment, subscription, false, false) }
        }

        override fun onAddClick() {
            // The add click is reported to Webbug before the shared ConnectionPicker navigation
            // runs.
            Webbug.trackEvent("pushcenter-commuteralarm-add-pressed")
            super.onAddClick()
        }
    }

    inner class AddTripAlarmCallbacks : SubscriptionActionsBase() {
        override fun onItemClick(item: SubscriptionItem) {
            val subscription = item.getSubscription()
            // Trip alarms open their edit job with both flags true.
            addJob { AddAndEditTripAlarm(this@PushSubscriptionsFragment, subscription, true, true) }
        }

        override fun onAddClick() {
            Webbug.trackEvent("pushcenter-tripalarm-add-pressed")
            super.onAddClick()
        }
    }

    /**
     * Implements the callbacks directly because its items are ReminderItem rather than
     * SubscriptionItem. Menu and edit do nothing, and a click queues the EDIT job with the item
     * itself rather than a subscription.
     */
    inner class AddReminderCallbacks : SubscriptionSection.Callbacks<ReminderItem> {
        override fun onItemMenu(item: ReminderItem) = Unit

        override fun onItemDelete(item: ReminderItem) {
            val title = requireContext().getString(R.string.haf_text_push_delete_reminder)
            handler.post {
                AlertDialog.Builder(requireContext())
                        .setTitle(title)
                        .setPositiveButton(R.string.haf_delete, ReminderCancelListener(this@PushSubscriptionsFragment, item.reminder))
                        .setNegativeButton(R.string.haf_cancel, null)
                        .show()
            }
        }

        override fun onAddClick() {
            // add new reminder
            Webbug.trackEvent("pushcenter-hoponoffalarm-add-pressed")
            ConnectionPicker.Builder().open(TalnolorUtils.getNavigationHost(this@PushSubscriptionsFragment))
        }

        override fun onItemOpen(item: ReminderItem) {
            // open reminder details
            val connectionLoader = ReminderConnectionLoader(requireContext(), item)
            val context = requireContext()
            val message = resources.getString(R.string.haf_push_load_connection)
            // The dialog's cancel listener wraps the loader with mode 1.
            val cancelListener = CancelListener(1, connectionLoader)
            // The loading dialog is posted to the handler, while the load starts at once.
            // ConnectionLoadCallbacks dismisses the dialog on both success and failure.
            handler.post { showLoadingDialog(context, message, cancelListener) }
            connectionLoader.load(ConnectionLoadCallbacks())
        }

        override fun onItemsCreated(entries: ArrayList<SubscriptionListEntry>) {
            onSubscriptionsChanged(entries)
        }

        override fun onTargetCleared() {
            subscriptionsViewModel.target = null
        }

        override fun onSectionExpanded(section: SubscriptionSection<*>?) {
            resetOtherSections(section)
        }

        override fun onItemEdit(item: ReminderItem) = Unit

        override fun onItemClick(item: ReminderItem) {
            addJob { ItemClickCallback(this@PushSubscriptionsFragment, item, ItemClickCallback.EDIT) }
        }
    }

    inner class AddJourneyAlarmCallbacks : SubscriptionActionsBase() {
        override fun onItemClick(item: SubscriptionItem) {
            val subscription = item.getSubscription()
            // Journey alarms reuse the trip alarm edit job with the same flags.
            addJob { AddAndEditTripAlarm(this@PushSubscriptionsFragment, subscription, true, true) }
        }
    }

    inner class AddRegionCallbacks : SubscriptionActionsBase() {
        override fun onItemClick(item: SubscriptionItem) {
            val subscription = item.getSubscription()
            // Region alarms open their edit job with both flags false.
            addJob { AddAndEditRegionAlarms(this@PushSubscriptionsFragment, subscription, false, false) }
        }
    }

    /**
     * RSS items carry a channel instead of a subscription. Delete removes the channel and open
     * shows its feed, while click, edit and menu do nothing.
     */
    inner class AddRssCallbacks : SubscriptionSection.Callbacks<RssSubscriptionItem> {
        override fun onItemMenu(item: RssSubscriptionItem) = Unit

        override fun onItemDelete(item: RssSubscriptionItem) {
            val title = getString(R.string.haf_text_push_delete_abo)
            val channel = item.channel
            handler.post {
                AlertDialog.Builder(requireContext())
                        .setTitle(title)
                        .setPositiveButton(R.string.haf_delete) { _, _ -> subscriptionsViewModel.removeAbo(channel) }
                        .setNegativeButton(R.string.haf_cancel, null)
                        .show()
            }
        }

        override fun onAddClick() {
            // add new rss
            Webbug.trackEvent("pushcenter-newsalarm-add-pressed")

            val category = NewsCategories()
            // Opens the news categories screen on the navigation host with News and 12.
            TalnolorUtils.getNavigationHost(this@PushSubscriptionsFragment).navigate(category, News, 12)
        }

        override fun onItemOpen(item: RssSubscriptionItem) {
            // open rss channel
            val navigationHost = TalnolorUtils.getNavigationHost(this@PushSubscriptionsFragment)
            val channelId = item.channel.id
            val rssDetails = NewsFeedScreen()
            val args = Bundle()
            // The feed screen receives the channel id under NewsFeedScreen.EXTRA_CHANNEL_ID.
            args.putString("NewsFeedScreen.EXTRA_CHANNEL_ID", channelId)
            rssDetails.arguments = args
            // Navigates with no navigation action and 7.
            navigationHost.navigate(rssDetails, null, 7)
        }

        override fun onItemsCreated(entries: ArrayList<SubscriptionListEntry>) {
            onSubscriptionsChanged(entries)
        }

        override fun onTargetCleared() {
            subscriptionsViewModel.target = null
        }

        override fun onSectionExpanded(section: SubscriptionSection<*>?) {
            resetOtherSections(section)
        }

        override fun onItemEdit(item: RssSubscriptionItem) = Unit

        override fun onItemClick(item: RssSubscriptionItem) = Unit
    }

    /**
     * Ties a load to the loading dialog. Starting posts the dialog with this object as its cancel
     * listener, and finishing or failing dismisses it, with failure also showing the message as a
     * toast. Cancelling the dialog cancels the request held in the view model's loadingHandle
     * before dismissing.
     */
    inner class LoadingDialogCallbacks : LoadListener, DialogInterface.OnCancelListener {
        override fun onLoadFinished() {
            dismissLoadingDialog()
        }

        override fun onLoadError(msg: CharSequence?) {
            dismissLoadingDialog()
            UiUtils.showToast(context, msg)
        }

        override fun onLoadStarted() {
            // The dialog is shown through a handler post, while the dismiss calls above run
            // directly.
            handler.post { showLoadingDialog(requireContext(), null, this) }
        }

        override fun onCancel(dialog: DialogInterface) {
            subscriptionsViewModel.loadingHandle.request.cancel()
            dismissLoadingDialog()
        }
    }

    /**
     * Receives the result of a reminder's connection load; either outcome first dismisses the
     * loading dialog. On success it builds ConnectionDetailsScreen, putting the request params
     * into its arguments only when present and setting the connection only when one was loaded. It
     * navigates in either case. On failure it shows the load-failed message as a toast.
     */
    inner class ConnectionLoadCallbacks : ReminderConnectionLoader.Callbacks {
        override fun onConnectionLoaded(connection: Connection?, params: ConnectionRequestParams?) {
            dismissLoadingDialog()
            val host = requireActivity()
            val args = Bundle()
            if (params != null) args.putRequestParams("de.talnolor.arguments.details.requestParams", params)
            val detailsScreen = ConnectionDetailsScreen()
            detailsScreen.arguments = args

            if (host != null && connection != null) {
                ConnectionScreenSetup.of(host, detailsScreen).setConnection(connection, null)
            }
            // Navigates with the Push action and 7, even when no connection was set on the screen.
            TalnolorUtils.getNavigationHost(this@PushSubscriptionsFragment).navigate(detailsScreen, Push, 7)
        }

        override fun onLoadFailed() {
            dismissLoadingDialog()
            val message = resources.getString(R.string.haf_push_load_failed)
            UiUtils.showToast(this@PushSubscriptionsFragment.context, message)
        }
    }

    /**
     * Handles the dialog in the same way as LoadingDialogCallbacks. Cancelling instead cancels the
     * view model's loadingJob, when one is set, and then dismisses the dialog.
     */
    inner class ConnectionLoadingDialogCallbacks : LoadListener, DialogInterface.OnCancelListener {
        override fun onLoadFinished() {
            dismissLoadingDialog()
        }

        override fun onLoadError(msg: CharSequence?) {
            dismissLoadingDialog()
            UiUtils.showToast(this@PushSubscriptionsFragment.context, msg)
        }

        override fun onLoadStarted() {
            handler.post { showLoadingDialog(requireContext(), null, this) }
        }

        override fun onCancel(dialog: DialogInterface) {
            val loadingJob = subscriptionsViewModel.loadingJob
            if (loadingJob != null) {
                loadingJob.cancel(null)
            }
            dismissLoadingDialog()
        }
    }

    companion object {
        const val DEFAULT_SECTION_INDEX = 0
    }
}
