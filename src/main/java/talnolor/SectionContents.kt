package talnolor

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.data.TalnolorDataTypes.IVGisType
import de.talnolor.ui.view.ExpandView
import de.talnolor.ui.view.ProductLineView
import de.talnolor.ui.view.StopLineView
import de.talnolor.utils.PerlUpdater
import de.talnolor.utils.StringUtils
import de.talnolor.utils.StyledLineResourceProvider

/** A section of individual transport (walk, bike, car, check-in/out) under the name the details use. */
typealias IndividualSection = WalkSection

/** The route of an individual section; available when the server sent its geometry. */
class SectionRoute(val gisData: GisData?) {
    fun isAvailable() = gisData != null
}

/**
 * The title row of a section in the connection details: its text, a button on the right (expand, map) and,
 * for individual sections, a map preview button.
 */
class SectionHeaderView(context: Context) : LinearLayout(context) {
    val titleView = TextView(context)
    var rightCommandButton: ImageButton? = ImageButton(context)
    val previewMapButton = ImageButton(context).apply { visibility = GONE }
    /** A second line under the title (platform, notes); the section has details when it is set. */
    var details: CharSequence? = null

    init {
        orientation = HORIZONTAL
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(previewMapButton)
        addView(rightCommandButton)
    }

    fun hasDetails() = !details.isNullOrEmpty()

    /** -1 hides the button. */
    fun setRightCommandButtonIcon(icon: Int) {
        rightCommandButton?.visibility = if (icon == -1) GONE else VISIBLE
        if (icon != -1) rightCommandButton?.setImageResource(icon)
    }

    fun setRightCommandButtonDescription(description: String?) {
        rightCommandButton?.contentDescription = description
    }

    fun setRightCommandButtonListener(listener: OnClickListener?) {
        rightCommandButton?.setOnClickListener(listener)
    }

    fun setRightCommandButtonClickable(clickable: Boolean) {
        rightCommandButton?.isClickable = clickable
    }

    fun setRightCommandButtonBackground(background: Drawable?) {
        rightCommandButton?.background = background
    }

    fun setPreviewMapClickListener(listener: OnClickListener?) {
        previewMapButton.setOnClickListener(listener)
        previewMapButton.visibility = if (listener == null) GONE else VISIBLE
    }

    fun setPreviewMapContentDescription(description: String?) {
        previewMapButton.contentDescription = description
    }
}

/**
 * What an ExpandView shows of section [index] of [connection]: the header, and below it the body. [key]
 * names the section for the details adapter.
 */
abstract class SectionContent(
    val context: Context,
    val connection: Connection,
    val index: Int,
    val perlView: PerlUpdater,
    val key: ProductLineView.Callback
) : ExpandView.Content {
    val headerView = SectionHeaderView(context)
    override val titleView: View
        get() = headerView
    val section: Section = connection.getSection(index)
}

/** A ride: its line and direction; expanded, the stops between departure and arrival. */
class JourneySectionContent(context: Context, connection: Connection, index: Int, perlView: PerlUpdater,
    key: ProductLineView.Callback) : SectionContent(context, connection, index, perlView, key) {
    override val bodyView: View = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        val ride = section as ConnectionPartSection
        headerView.titleView.text = listOfNotNull(ride.product?.name, ride.destination).joinToString(" → ")
        // The stops between are rows in the ride's line style, with both their times (LineViewFactory: no line
        // end at either side); a cancelled ride's line has a gap (CancelledJourneyResources), as at its ends.
        val lineStyle = CancelledJourneyResources(ride, StyledLineResourceProvider.forDetails(context, ride))
        for (s in 1 until ride.stopCount - 1) {
            (bodyView as LinearLayout).addView(StopLineView(context).apply {
                setStop(LineViewFactory.create(context, ride.getStop(s), lineStyle, false, false))
            })
        }
    }
}

/** An individual section: its kind, minutes and distance; expanded, its route. */
class IndividualSectionContent(context: Context, val options: Any?, connection: Connection, index: Int, perlView: PerlUpdater,
    key: ProductLineView.Callback) : SectionContent(context, connection, index, perlView, key) {
    override val bodyView: View = TextView(context)
    var hideTitleDivider = false

    init {
        val distance = StringUtils.getFormattedDistance(context, (section as WalkSection).distance)
        // A walk in the strings' words ("Walk 2 min 132 m"); other kinds by their type's name.
        headerView.titleView.text = if (section.type == IVGisType.WALK) context.getString(de.talnolor.spf.R.string.haf_conn_details_walk, section.duration, distance.orEmpty()).trim()
            else listOfNotNull(section.type?.name, "${section.duration} min", distance).joinToString(", ")
    }

    /** Shows the route's parts once it is loaded. */
    fun showRoute(route: SectionRoute) {
        (bodyView as TextView).text = route.gisData?.segments?.size?.let { "$it" }
    }
}

/** Keeps the header's button description in step with the expand state of [content]. */
data class SectionExpandListener(val content: SectionContent) : ExpandView.OnExpandChangeListener {
    override fun onExpandChange(expanded: Boolean) {
        content.headerView.isSelected = expanded
    }
}

/** Opens or closes the stops of a ride; the button tells what a tap does next. */
class StopsToggleListener(val view: ExpandView, val section: ConnectionPartSection) : View.OnClickListener {
    var showDescription = 0
    var hideDescription = 0

    override fun onClick(button: View) {
        view.setExpandedState(!view.expanded)
        button.contentDescription = button.context.getString(if (view.expanded) hideDescription else showDescription)
    }
}

/**
 * Opens or closes the route of an individual section; opening it runs [onExpand] (the builder's action,
 * e.g. loading the route on the map) when it is a Runnable.
 */
class WalkToggleListener(val view: ExpandView, val section: WalkSection, val onExpand: Any?) : View.OnClickListener {
    var routeAvailable = false
    var showDescription = 0
    var hideDescription = 0

    override fun onClick(button: View) {
        view.setExpandedState(!view.expanded)
        button.contentDescription = button.context.getString(if (view.expanded) hideDescription else showDescription)
        if (view.expanded && routeAvailable) (onExpand as? Runnable)?.run()
    }
}

/** Kind 3: a route that could not be loaded leaves the section closed and its button without use. */
class ErrorCallbackDispatcher(val kind: Int, val builder: ConnectionDetailsAdapter) {
    fun onError(error: Throwable?) {
        builder.loadRoutes = false
    }
}

object SectionUtils {
    /** The stops of a ride between its departure and arrival (those its stops toggle shows); [timedOnly] counts only those with a time. */
    @JvmStatic
    fun countStops(section: ConnectionPartSection, timedOnly: Boolean): Int =
        (1 until section.stopCount - 1).count { !timedOnly || section.getStop(it).let { s -> s.departureTime >= 0 || s.arrivalTime >= 0 } }

    /** The route of an individual section (the geometry the server sent with it) to [callback], or an error without. */
    @JvmStatic
    fun loadRoute(route: SectionRoute, context: Context, callback: (SectionRoute) -> Any?, error: ErrorCallbackDispatcher) {
        if (route.isAvailable()) callback(route) else error.onError(null)
    }
}
