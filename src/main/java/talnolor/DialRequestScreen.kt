/*
 * Shows a circle of known locations with a draggable avatar. Dropping the avatar on a location, or
 * tapping one when click search is enabled, asks the view model for a connection from the current
 * position. Each dialRequestEvent from the view model starts a LocationResolver with
 * validatorCallback. On failure, showValidationError either opens a location search, whose result
 * calls requestConnection again with that end replaced, or shows a toast and moves the avatar
 * back. On success the request is stacked and the connection overview is pushed; both paths then
 * hide the waiting overlay.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.menu.actions.ShowEmergencyMenuAction
import de.talnolor.data.Location
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.ui.draganddrop.DragAndDropLayout
import de.talnolor.ui.view.CircularLayout
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.viewmodel.BundledAndroidViewModelFactory
import kotlinx.coroutines.Deferred

/**
 * Kids app screen. A connection is requested by dragging the avatar onto a location of the
 * selection circle.
 */
class DialRequestScreen : BaseFragment() {

    /**
     * The view model comes from the store returned by getScopedViewModelStore for the activity,
     * this fragment and the key "kids". It is built from the fragment arguments, or from an empty
     * Bundle when there are none.
     */
    private val viewModel: DialRequestViewModel by createViewModelLazy(
        DialRequestViewModel::class,
        { getScopedViewModelStore(requireActivity(), this, "kids") },
        { BundledAndroidViewModelFactory(requireActivity().application, arguments ?: Bundle()) }
    )
    /**
     * Assigned in onViewCreated; the layout listener and the toast branch of showValidationError
     * read it, so they must not run before the view exists.
     */
    private lateinit var dragAndDropLayout: DragAndDropLayout

    private var searchStarted = false

    /**
     * Holds the resolver of the latest dialRequestEvent; while it is null, permission results are
     * dropped.
     */
    private var permissionRequester: LocationResolver? = null

    /** Awaited before the waiting overlay is hidden. */
    private var waitingFlow: Deferred<Unit>? = null

    override fun onPermissionsResult(result: Map<String, Boolean>) {
        permissionRequester?.positionResolver?.onPermissionStateChange(result)
    }


    /**
     * Both methods launch on the activity's lifecycleScope with launchWhenStarted, so their UI
     * work waits until the activity is at least started.
     */
    private val validatorCallback = object : LocationResolver.ConnectionSearchCallback {
        override fun onResult(
            params: ConnectionRequestParams?,
            errorReason: ErrorCode,
            location: Location?
        ) {
            // The cast requires params to be a TalnolorConnectionRequestParams; the error handling uses
            // its start and target.
            requireActivity().lifecycleScope.launchWhenStarted {
                showValidationError(
                    RequestException(errorReason, params as TalnolorConnectionRequestParams, location)
                )
                // Runs after showValidationError, which may already have opened a location search.
                hideWaitingOverlay()
            }
        }

        override fun onFinished(params: ConnectionRequestParams) {
            requireActivity().lifecycleScope.launchWhenStarted {
                // Navigation only happens when loading the online colors succeeds; the failure's
                // exception is shown like a validation error instead.
                val result = OnlineConfigHolder.getOnlineColors(requireContext())
                val error = result.exceptionOrNull()
                if (error == null) {
                    // Uses the view model's current request rather than the callback argument and
                    // resets the stack to hold just that request; the later params!! throws if
                    // requestParams is null.
                    val params = viewModel.requestParams.value
                    viewModel.requestStack.clear()
                    viewModel.requestStack.push(params)
                    provideTalnolorViewNavigation().pushScreen(ConnectionOverviewFragment().apply { arguments = ConnectionOverviewFragment.ArgumentsBuilder.createArguments(params!!, false, false, null, false, true) }, 7)
                } else {
                    showValidationError(error)
                }
                hideWaitingOverlay()
            }
        }
    }

    /**
     * Shared entry point for dropping, tapping and location search results; it also marks the same
     * dial screen tooltip key that onResume shows as consumed.
     */
    fun requestConnection(start: Location?, end: Location?) {
        tooltipBuilder?.setTooltipConsumed(getString(de.talnolor.android.R.string.haf_tooltip_dial_screen_key))
        searchStarted = true
        viewModel.requestConnection(start, end)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The title and the edit favorites action, which pushes EditFavoritesScreen, are set up on
        // attach, before any view exists.
        setTitle(requireContext().getString(de.talnolor.spf.R.string.haf_title_dial_request))
        setUpOptMenu = true
        addSimpleMenuAction(
            de.talnolor.spf.R.string.haf_action_dial_edit_favorites,
            de.talnolor.android.R.drawable.haf_ic_edit_push,
            0
        ) {
            provideTalnolorViewNavigation().pushScreen(EditFavoritesScreen(), 7)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(de.talnolor.android.R.layout.haf_screen_dial_request, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Without a tooltip builder no tooltip is shown. The emergency menu tooltip needs an
        // action shown if room, a non-null key and no tooltip with that key yet.
        val builder = tooltipBuilder
        if (builder != null) {
            val action = ShowEmergencyMenuAction { requireContext() }
            val tooltipKey = action.tooltipKey
            if (action.showAsActionIfRoom && tooltipKey != null) {
                val menuTooltipBuilder = tooltipBuilder
                // Only add the menu tooltip if it is not registered yet
                if (menuTooltipBuilder != null && menuTooltipBuilder.tooltips.none { tooltipKey == it.key }) {
                    menuTooltipBuilder.showTooltip(tooltipKey, 2, null, action.itemId, null, 0, null)
                }
            }
            builder.showTooltip(
                getString(de.talnolor.android.R.string.haf_tooltip_dial_screen_key),
                1,
                null,
                0x0,
                null,
                1,
                null
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dragAndDropLayout =
            ViewUtils.hafRequireViewById<DragAndDropLayout>(view, de.talnolor.spf.R.id.kidsapp_drag_and_drop_container)
        val colorWheel =
            ViewUtils.hafRequireViewById<CircularLayout>(view, de.talnolor.spf.R.id.kidsapp_selection_circle)

        // Places the avatar at its default position on every layout of the selection circle
        val lifecycleOwner = viewLifecycleOwner
        // Adding listeners to a destroyed view lifecycle would never get the matching removal.
        if (lifecycleOwner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            // Centres the avatar over the circle. For example, a circle at x 100 with width 600
            // and an avatar 120 wide gives dragStartX = 100 + (600 - 120) / 2 = 340.
            val dragAndDropLayoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                dragAndDropLayout.dragStartX =
                    colorWheel.x + (colorWheel.width - dragAndDropLayout.draggedView.width) / 2f
                dragAndDropLayout.dragStartY =
                    colorWheel.y + (colorWheel.height - dragAndDropLayout.draggedView.height) / 2f
                dragAndDropLayout.draggedView.x = dragAndDropLayout.dragStartX
                dragAndDropLayout.draggedView.y = dragAndDropLayout.dragStartY
            }
            // Removing the listener when the view lifecycle ends keeps the circle from holding the
            // fragment after its view is torn down.
            lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    colorWheel.removeOnLayoutChangeListener(dragAndDropLayoutListener)
                }
            })

            colorWheel.addOnLayoutChangeListener(dragAndDropLayoutListener)
        }


        // Falls back to 5 items if the configured value is missing or invalid
        val properties = AppConfig.instance.properties
        var maxItemCount = 5
        try {
            // A missing value makes parseInt throw NumberFormatException; for example, a value of
            // "8" gives eight items.
            maxItemCount = Integer.parseInt(properties.getString("TAKEMETHERE_MAX_ITEM_COUNT", null))
        } catch (e: Exception) {
        }
        val adapter = ItemAdapter(maxItemCount, context)

        // Tapping a location only requests a connection when this flag is true or absent.
        if (AppConfig.instance.getBoolean("KIDSAPP_ENABLE_CLICKSEARCH", true)) {
            adapter.itemSelectionListener = SmartLocationListener()
        }

        dragAndDropLayout.setDragAndDropEventListener { location: Location ->
            requestConnection(LocationUtils.createCurrentPosition(requireContext()), location)
        }
        // The same selection circle as colorWheel, looked up again.
        val circle =
            ViewUtils.hafRequireViewById<CircularLayout>(requireView(), de.talnolor.spf.R.id.kidsapp_selection_circle)
        val childCount = adapter.fixedItemCount
        circle.setFixedChildCount(childCount)
        // Puts the first item half a slot past 270 degrees; for 6 items that is 360 / 6 / 2 + 270
        // = 300.
        circle.setStartAngle(360f / childCount / 2 + 270)
        circle.setAdapter(adapter)

        viewModel.knownLocation.observe(viewLifecycleOwner) {
            adapter.dataSet = it
        }
        // Each event replaces the previous resolver reference with a new one that is started at
        // once.
        viewModel.dialRequestEvent.observe(viewLifecycleOwner) { params ->
            permissionRequester = LocationResolver(this, params, validatorCallback).apply { start() }
        }
        viewModel.requestError.observe(viewLifecycleOwner) { error ->
            showValidationError(error)
        }
    }

    /**
     * Registers the result listener under the key before opening the search so the chosen location
     * reaches this fragment. A result without a location is ignored. The new request waits until
     * the fragment is resumed and keeps the other end from params.
     */
    private fun openLocationSearch(params: TalnolorConnectionRequestParams, selectStart: Boolean) {
        val key =
            if (selectStart) "connectionStartLocationSelection" else "connectionTargetLocationSelection"
        FragmentResultManager.setFragmentResultListener(
            key,
            this
        ) { _: String, result: Bundle ->
            val location = LocationSearchResults.getLocation(result) ?: return@setFragmentResultListener
            lifecycleScope.launchWhenResumed {
                if (selectStart) {
                    requestConnection(location, params.target)
                } else {
                    requestConnection(params.start, location)
                }
            }
        }

        if (selectStart)
            openLocationSearchForConnectionStart(requireContext(), provideTalnolorViewNavigation(), params, false)
        else
            openLocationSearchForConnectionTarget(requireContext(), provideTalnolorViewNavigation(), params, false)
    }

    /**
     * A null candidate or one without a location does nothing, and dismissing the selection does
     * nothing either.
     */
    private inner class SmartLocationListener : ItemAdapter.ItemSelectionListener {
        override fun onSelected(smartLocationCandidate: SmartLocationCandidate?) {
            if (smartLocationCandidate != null) {
                smartLocationCandidate.location?.let { clickLocation ->
                    requestConnection(
                        LocationUtils.createCurrentPosition(requireContext()),
                        clickLocation
                    )
                }
            }
        }

        override fun onDismissed() {
        }
    }

    /**
     * The overlay is looked up before suspending, so it is null once the view is gone. When
     * waitingFlow is set, the overlay stays visible until that Deferred completes.
     */
    private suspend fun hideWaitingOverlay() {
        val overlay: View? = view?.findViewById(de.talnolor.spf.R.id.kids_overlay_waiting)
        waitingFlow?.await()
        overlay?.let { ViewUtils.setVisible(it, false) }
    }

    /**
     * Anything other than a RequestException, including null, produces no feedback here.
     */
    private fun showValidationError(e: Throwable?) {
        if (e is RequestException) {
            // Reasons 3 and 4 concern the start and the target location, 10 either of them
            when (e.reason.ordinal) {
                3 ->  {
                    openLocationSearch(e.params, true)
                }
                4 -> {
                    openLocationSearch(e.params, false)
                }
                10 ->  {
                    // Searches for the start when the failing location equals params.start,
                    // otherwise for the target.
                    openLocationSearch(e.params, e.location == e.params.start)
                }
                else -> {
                    // Reasons that cannot be fixed by choosing another location get a formatted
                    // toast.
                    UiUtils.showToast(
                        activity,
                        ErrorMessageFormatter.formatErrorForOutput(
                        activity,
                        e.reason,
                        e.location))
                    // Move the avatar back to its start position
                    val startX = dragAndDropLayout.dragStartX
                    val startY = dragAndDropLayout.dragStartY
                    dragAndDropLayout.draggedView.x = startX
                    dragAndDropLayout.draggedView.y = startY
                    // Brings the avatar to the front and requests layout and redraw so it appears
                    // at its start position above the circle.
                    dragAndDropLayout.draggedView.bringToFront()
                    dragAndDropLayout.requestLayout()
                    dragAndDropLayout.invalidate()
                }            }
        }
    }
}
