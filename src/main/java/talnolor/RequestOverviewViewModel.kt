/*
 * Keeps the connection request screen's display in step with the request stored in
 * ConnectionStore.instance. Property setters write through requestHolder.modify, and every read
 * goes back to the store, so no copy of the request is kept here. refresh recomputes the start,
 * destination, via summary, drag-and-drop payload, current-position flag, now button and option
 * description, and posts each into its own EventLiveData via postValue. The init block calls
 * refresh once, so the fields hold values as soon as the object exists.
 */
package talnolor

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.history.asSmart
import de.talnolor.spf.R
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.ConnectionOptionDescriptionProvider
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.Text

class RequestOverviewViewModel(private val context: Context) : RequestOverviewActions, RequestOverviewSource {
    /**
     * Read from the store on each access, so values always reflect the latest modify, including
     * ones made elsewhere.
     */
    val request : ConnectionRequestParams
        get() = requestHolder.get()

    /**
     * Maps to the request's dateTime. Setting it also refreshes the now button and time text,
     * because both depend on that time.
     */
    override var products : DateTime?
        get() = request.dateTime
        set(value) {
            requestHolder.modify { this.date = value }
            updateNowButton()
        }

    private val requestHolder : StateStore<ConnectionRequestParams> = ConnectionStore.instance

    override var excludeVias : Boolean
        get() = request.excludeVias
        set(value) {
            requestHolder.modify { this.excludeVias = value }
        }

    // Whether the option description leaves out the via stops.
    var excludeViasFromDescription = false

    val nowPressedPending = EventLiveData(false)

    val fromTitle = EventLiveData<CharSequence?>()

    val fromLocation = EventLiveData<Pair<Int, Any?>>()

    val fromText = EventLiveData<Text?>()

    val viaEnabled = EventLiveData(true)

    val toLocationState = EventLiveData<Boolean>()

    val viaText = EventLiveData<Text?>()

    /**
     * True exactly when a via summary is shown, that is, when the request has at least one via
     * location.
     */
    val requestFlow : LiveData<Boolean> = viaText.map { it != null }

    val toTitle = EventLiveData<CharSequence?>()

    val toLocation = EventLiveData<Pair<Int, Any?>>()

    val toText = EventLiveData<Text?>()

    val excludeViasState = EventLiveData(false)

    val productsState = EventLiveData<Boolean>()

    val dragAndDropState = EventLiveData<Pair<Int, Any?>>()

    val currentPositionState = EventLiveData<Boolean>()

    val nowButtonVisible = EventLiveData<Boolean>()

    /** The request's time on the time button: now without one, else its day and time (marked when it is the arrival). */
    val timeText = EventLiveData<CharSequence?>()

    val optionsSearchState = EventLiveData<Boolean>()

    val optionsSetState = EventLiveData<Boolean>()

    val optionsTextState = EventLiveData<Text?>()

    val swipeToDeleteState = EventLiveData<Boolean>()

    val optionsDescriptionVisible = EventLiveData<Boolean>()

    val optionsDescriptionText = EventLiveData<CharSequence?>()

    val swipeEnabledState = EventLiveData<Boolean>()

    /**
     * Created lazily, on the first refresh from init.
     */
    private val locationPermissionChecker: Lazy<LocationPermissionChecker> = lazy { LocationPermissionChecker(context) }

    /** Clears the request's start, destination and vias; time and options stay. */
    fun resetInput() {
        // fill(null) empties each via slot without changing the array's size.
        requestHolder.modify { start = null; destination = null; departureVias.fill(null) }
        refresh()
    }

    /** Shows the request anew (as [refresh]). */
    fun updateRequest() = refresh()

    fun refresh() {
        updateFromLocation()
        updateToLocation()

        val request = request

        val viaLocations = request.viaLocations.toMutableList()

        // One via names it, e.g. "via X". Two or more show only the count, so three vias pass 3 to
        // the multiple-vias string. None gives null, which hides the summary.
        val viaText = when {
            viaLocations.isNotEmpty() -> {
                if (viaLocations.size == 1) {
                    Text.FromResource(R.string.haf_via_overview_description_single, viaLocations[0].name)
                } else {
                    Text.FromResource(R.string.haf_via_overview_description_multiple, viaLocations.size)
                }
            }
            else -> null
        }

        this.viaText.postValue(viaText)

        val locationPermissionChecker = locationPermissionChecker
        val hasPermission = locationPermissionChecker.value.areAllPermissionsGranted()

        // The current position is offered for drag and drop only when all location permissions are
        // granted; otherwise the tagged value is null.
        dragAndDropState.postValue(R.id.tag_drag_and_drop to when {
            hasPermission -> LocationUtils.createCurrentPosition(context)
            else -> null
        })

        // True while the request has no current position set.
        currentPositionState.postValue(request.currentPosition == null)

        updateNowButton()

        updateOptionDescription()
    }

    private fun updateNowButton() {
        val showNowButton = AppConfig.config.getBoolean("REQUEST_NOW_BUTTON_SHOW", true)

        // The now button needs both the configuration flag (default true) and an explicit request
        // time; a request without a time already means now.
        nowButtonVisible.postValue(showNowButton && request.dateTime != null)

        timeText.postValue(de.talnolor.utils.StringUtils.getRequestTimeText(context, request))
    }

    private fun updateOptionDescription() {
        val provider = ConnectionOptionDescriptionProvider(context, request)
        // Must be applied before the text is built, since the provider reads it when describing
        // the options.
        provider.setExcludeVias(excludeViasFromDescription)

        val text = OptionDescriptionView.getOptionDescriptionText(provider, context.resources)

        optionsDescriptionText.postValue(text)

        // Visibility is only posted when the flag is on; otherwise the field keeps whatever it
        // last held.
        if (AppConfig.config.getBoolean("REQUEST_SHOW_OPTION_DESCRIPTION", false)) {
            optionsDescriptionVisible.postValue(provider.optionsDescription.isNotEmpty())
        }

        // The visible text above is built first; products are then no longer forced into the
        // description, so the set/unset check below depends only on the options themselves.
        provider.setAlwaysShowProducts(false)

        val optionsSet = provider.optionsDescription.isNotEmpty()

        optionsSetState.postValue(optionsSet)

        when {
            optionsSet -> optionsTextState.postValue(Text.FromResource(R.string.haf_descr_options_extended_search_options_checked))
            else -> optionsTextState.postValue(Text.FromResource(R.string.haf_descr_options_extended_search_options))
        }

        val swipeToDelete = AppConfig.config.getBoolean("REQUEST_OPTION_SWIPE_TO_DELETE", false)

        // Swiping to delete needs both at least one set option and the configuration flag.
        swipeEnabledState.postValue(optionsSet && swipeToDelete)
    }

    private fun updateFromLocation() {
        val request = request

        // An explicit from-title wins; otherwise the title of the from-location's smart form is
        // used, and null when there is no location.
        val fromTitle = request.fromTitle() ?: request.fromLocation?.asSmart()?.title

        this.fromTitle.postValue(fromTitle)

        this.fromLocation.postValue(R.id.tag_drag_and_drop to request.fromLocation)

        // A missing title gives a null accessibility text rather than a string with an empty name.
        this.fromText.postValue(when(fromTitle) {
            null -> null
            else -> Text.FromResource(R.string.haf_descr_connectionrequestscreen_trip_from, fromTitle)
        })
    }

    private fun updateToLocation() {
        val request = request

        // Unlike the start, the destination has no separate title, so it comes only from the
        // location itself.
        val toTitle = request.toLocation?.asSmart()?.title

        this.toTitle.postValue(toTitle)

        this.toLocation.postValue(R.id.tag_drag_and_drop to request.toLocation)

        this.toText.postValue(when(toTitle) {
            null -> null
            else -> Text.FromResource(R.string.haf_descr_connectionrequestscreen_trip_to, toTitle)
        })
    }

    /**
     * Placed after all property initializers, so every EventLiveData exists before refresh posts
     * to it; moving it above them would post to fields that are still null.
     */
    init {
        refresh()
    }
}
