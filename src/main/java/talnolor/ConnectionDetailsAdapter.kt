/*
 * Builds the rows of a connection details list by inflating one StopLineView per stop and storing
 * it in views, which the list then reads through getItemCount and getItemView.
 * addStopWithLowerLine makes the arrival row of a section and addStopWithUpperLine makes its
 * departure row. Both read the lateinit sections, so a connection must be assigned before either
 * is called. Each row's line graphic takes its colour and style from its own section and from the
 * nearest neighbouring section that is not a hidden walk, and is registered with perlUpdater under
 * the section index. SectionClickListener opens a map screen for a walk section.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes.ProblemState
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.ProductLineView
import de.talnolor.ui.view.StopLineView
import de.talnolor.utils.PerlUpdater
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.StyleUtils
import de.talnolor.utils.StyledLineResourceProvider
import de.talnolor.utils.ViewUtils

/**
 * An adapter used by views showing connection details.
 */
class ConnectionDetailsAdapter(
    private val activity: HostActivity,
    private val locationMapper: TalnolorViewNavigation
    ) : CustomListAdapter() {
    interface ViewStateListener

    interface DetailsListener

    interface AdapterHost

    inner class SectionKey(val connection: Connection, val sectionIndex: Int) : ProductLineView.Callback

    private val perlUpdater: PerlUpdater = PerlUpdater()
    /**
     * Read once at construction with a default of false, and used as the starting value of
     * loadRoutes; later config changes are not picked up.
     */
    private val allPolysOnShow: Boolean = MainConfig.instance.getBoolean("CONNECTION_DETAILS_GET_ALL_POLYS_ON_SHOW", false)
    /**
     * Like recoloringEnabled, this is read once here and then exposed unchanged through a getter.
     */
    private val dividersEnabled: Boolean = activity.resources.getBoolean(R.bool.haf_oldlist_dividers_enabled)
    private val recoloringEnabled: Boolean = AppConfig2.instance.getBoolean(
        "PERL_ENABLE_RECOLORING",
        false)
    /**
     * Rows in list order; publish only notifies, so this list must already be filled when it is
     * called, and getItemView indexes it directly.
     */
    val views: ArrayList<View> = ArrayList()
    /**
     * Reading this before the first assignment throws UninitializedPropertyAccessException, which
     * isBuilt lets callers check for first.
     */
    lateinit var sections: Connection
    var detailsListener: DetailsListener? = null
    var viewStateListener: ViewStateListener? = null
    var adapterHost: AdapterHost? = null

    /*
     * The names the change dispatcher (kind 15) builds the rows through: it fills [views] for
     * [connection] and [publish]es them.
     */
    val context: android.content.Context get() = activity
    /**
     * An alias for sections; setting it neither rebuilds views nor notifies the list.
     */
    var connection: Connection
        get() = sections
        set(value) {
            sections = value
        }
    /** Whether rows were built for a connection yet ([connection] can be read). */
    fun isBuilt() = ::sections.isInitialized
    val perlView: PerlUpdater get() = perlUpdater
    val showDividers: Boolean get() = dividersEnabled
    val recolor: Boolean get() = recoloringEnabled
    /** The routes of individual sections are loaded as they are shown; off after one failed. */
    var loadRoutes: Boolean = allPolysOnShow
    /** The request's options, for the individual sections' texts. */
    var options: Any? = null

    /** Shows the built [views] in the list. */
    fun publish() = notifyDataChanged()

    override fun getItemCount() = views.size

    override fun createEmptyView(view: CustomListView) =
        View(view.context)

    /**
     * Returns the stored View itself, not a fresh one, and throws for an index outside views.
     */
    override fun getItemView(view: CustomListView, i: Int) = views[i]

    /**
     * Adds the arrival row of section i: the line above the stop uses section's style, and the
     * line below follows the next visible section.
     */
    fun addStopWithLowerLine(tempList: ArrayList<View>, section: Section, i: Int) {
        val subsec = LayoutInflater.from(activity).inflate(
            de.talnolor.android.R.layout.haf_view_details_stop,
            null,
            false
        ) as StopLineView
        subsec.setMinimumHeight(
            activity.resources
                .getDimensionPixelSize(R.dimen.haf_min_conn_line_height)
        )
        // The divider setter is skipped for the last section, so the final arrival row keeps the
        // layout's default.
        if (i < sections.sectionCount - 1) {
            subsec.setShowBottomDivider(activity.resources.getBoolean(R.bool.haf_dividers_enabled))
        }
        ViewUtils.setClickableViewBackground(subsec)
        val stop = section.arrival
        // Declared var so that ConnectionPartSection sections can have it wrapped in
        // CancelledJourneyResources below.
        var resources = StyledLineResourceProvider.forDetails(activity, section)
        val provider = TariffTextLoader.from(activity)
        val detailsViewModel = ConnectionDetailsViewModel(
            activity,
            sections,
            provider.load("ConnectionDetailsLocation"),
            stop
        )
        if (section is ConnectionPartSection) {
            resources = CancelledJourneyResources(section, resources)
        }
        val stopInfo = StopInfo(
            subsec.context,
            stop,
            resources,
            true,
            false,
            false,
            section is WalkSection,
            detailsViewModel,
            null,
            LocationInfoViewModel(
                activity,
                provider.load("ConnectionDetailsLocationInfo"),
                stop
            ),
            null
        )
        // Only the arrival of the last section ends the connection; with 3 sections this is true
        // only for i = 2.
        stopInfo.isConnectionEnd = i == sections.sectionCount - 1
        subsec.setStop(stopInfo)
        var nextSection: Section? = null
        // Finds the first later section that is not a hidden walk; for [train, hidden walk, bus]
        // and i = 0, j = 1 is skipped and the bus at j = 2 is taken.
        for (j in i + 1 until sections.sectionCount) {
            val candidate = sections.getSection(j)
            // Skip hidden walk sections
            if (candidate !is WalkSection || shouldShowLeg(candidate)) {
                nextSection = candidate
                break
            }
        }
        // A visible walk next gives its own colour and style; otherwise a change between two
        // ConnectionPartSections gets the change style. isChangeAt looks at section i + 1 even
        // when it was skipped above, so in the [train, hidden walk, bus] case the lower line is
        // left unset.
        if (nextSection is WalkSection) {
            val styledLineResources =
                StyledLineResourceProvider.forDetails(activity, nextSection)
            subsec.perlView.setLowerLineColor(styledLineResources.lineBackgroundColor)
            subsec.perlView.setLowerLineStyle(styledLineResources.lineStyle)
        } else if (isChangeAt(i)) {
            subsec.perlView.setLowerLineColor(
                ProductResourceProvider.getChangeResources(activity)
                    .backgroundColor
            )
            subsec.perlView.setLowerLineStyle(StyleUtils.getChangeLineStyle())
        }
        // The upper line is styled but not coloured here; only its style comes from this section's
        // resources.
        subsec.perlView.setUpperLineStyle(resources.lineStyle)
        // The tag stores the stop, so code holding only the row can read it back.
        subsec.tag = stop
        tempList.add(subsec)
        // Arrival rows are registered with -1 and departure rows with 0, both under the section
        // index.
        perlUpdater.addPerl(subsec.perlView, i, -1)
    }

    /**
     * True when sections i and i + 1 are both ConnectionPartSection; the bound check makes the
     * last index false. For [part, part, walk] it gives true, false and false.
     */
    fun isChangeAt(i: Int): Boolean {
        return i < sections.sectionCount - 1 &&
                sections.getSection(i) is ConnectionPartSection &&
                sections.getSection(i + 1) is ConnectionPartSection
    }

    /**
     * Adds the departure row of section i, mirroring addStopWithLowerLine: the line below uses
     * section's style, and the line above follows the previous visible section.
     */
    fun addStopWithUpperLine(tempList: ArrayList<View>, section: Section, i: Int) {
        val subsec = LayoutInflater.from(activity)
            .inflate(de.talnolor.android.R.layout.haf_view_details_stop, null, false) as StopLineView
        subsec.setMinimumHeight(
            activity.resources
                .getDimensionPixelSize(R.dimen.haf_min_conn_line_height)
        )
        // Unlike arrival rows, every departure row requests the divider setting, including the
        // last.
        subsec.setShowBottomDivider(activity.resources.getBoolean(R.bool.haf_dividers_enabled))
        ViewUtils.setClickableViewBackground(subsec)
        val stop = section.departure
        var resources = StyledLineResourceProvider.forDetails(activity, section)
        val provider = TariffTextLoader.from(activity)
        val detailsViewModel = ConnectionDetailsViewModel(
            activity,
            sections,
            provider.load("ConnectionDetailsLocation"),
            stop
        )
        if (section is ConnectionPartSection) {
            resources = CancelledJourneyResources(section, resources)
        }
        val stopInfo = StopInfo(
            subsec.context,
            stop,
            resources,
            false,
            true,
            false,
            section is WalkSection,
            detailsViewModel,
            null,
            LocationInfoViewModel(
                activity,
                provider.load("ConnectionDetailsLocationInfo"),
                stop
            ),
            null
        )
        // Only the departure of the first section starts the connection.
        stopInfo.isConnectionEnd = i == 0
        subsec.setStop(stopInfo)
        // Holds the previous visible section despite its name; it is null at index 0 or when only
        // hidden walks come before.
        val nextSection = getPreviousSection(i)
        if (nextSection is WalkSection) {
            val styledLineResources =
                StyledLineResourceProvider.forDetails(activity, nextSection)
            subsec.perlView.setUpperLineColor(styledLineResources.lineBackgroundColor)
            subsec.perlView.setUpperLineStyle(styledLineResources.lineStyle)
        } else if (i > 0 && isChangeAt(i - 1)) {
            subsec.perlView.setUpperLineColor(
                ProductResourceProvider.getChangeResources(activity)
                    .backgroundColor
            )
            subsec.perlView.setUpperLineStyle(StyleUtils.getChangeLineStyle())
        }
        subsec.perlView.setLowerLineStyle(resources.lineStyle)
        subsec.tag = stop
        tempList.add(subsec)
        // Offset 0 tells perlUpdater this is the departure end of section i.
        perlUpdater.addPerl(subsec.perlView, i, 0)
    }

    /**
     * Walks back from index - 1 and returns the first section that is not a hidden walk; for [bus,
     * hidden walk, hidden walk, train] and index 3 it skips 2 and 1 and returns the bus.
     */
    fun getPreviousSection(index: Int): Section? {
        // Find the previous section that is not a hidden walk section
        var i = index - 1
        while (i >= 0) {
            val section = sections.getSection(i)
            if (section !is WalkSection || shouldShowLeg(section)) {
                return section
            }
            i--

        }
        return null
    }

    inner class SectionClickListener(val section: WalkSection) : View.OnClickListener {
        override fun onClick(view: View) {
            detailsListener?.let { detailsListener ->
                detailsListener as ConnectionDetailsScreen.AdapterDetailsListener
                val screen = detailsListener.screen
                val connection = screen.currentConnection()
                // With no current connection, the click does nothing.
                if (connection != null) {
                    val hostActivity = screen.requireActivity()
                    val navigation = TalnolorUtils.getNavigationHost(screen)
                    val mapScreen = ConnectionDetailsScreen.createMapScreen(section, screen.title)
                    val viewModel = MapViewModel.forScreen(hostActivity, mapScreen)
                    viewModel.showConnection(connection)
                    // The config flag picks quick walk directions for the section; otherwise the
                    // map only zooms to it.
                    if (MainConfig.instance.getBoolean(
                            "QUICK_WALK_DIRECTIONS_CONNECTION_DETAILS",
                            false
                        )
                    ) {
                        viewModel.showQuickWalk(connection, section, false, false, true)
                    } else {
                        viewModel.zoom(section, false)
                    }
                    navigation.showScreen(mapScreen, 7)
                }
            }
        }
    }

    companion object {
        /**
         * A walk leg is shown unless it is hidden, and SHOW_HIDDEN_FOOTWALKS shows even hidden
         * ones; the config is read on every call.
         */
        fun shouldShowLeg(section: WalkSection) =
            (!section.isHidden() || AppConfig2.instance.getBoolean("SHOW_HIDDEN_FOOTWALKS", false))
    }

}
