package talnolor

import android.view.View
import de.talnolor.data.Location

/**
 * Content an [ExpandedContentProvider] makes for a location, shown when the mobility map flyout is
 * expanded: its title and view; the flyout tells it when it shows and hides.
 */
abstract class ExpandedContent {
    /** Tells the flyout that the content changed. */
    var callback: ExpandedContentCallback? = null

    abstract val view: View?

    abstract fun title(): String?

    open fun show() {
    }

    open fun hide() {
    }
}

/**
 * Expanded content that stands in for the station table of a station. Its view is always there; it
 * is given a fixed height once that is known (HeightUpdateRunnable), and then [onExpanded] runs.
 */
abstract class ExpandableContent : ExpandedContent() {
    abstract override val view: View

    /** Runs after the content was given its expanded height; null for nothing. */
    var onExpanded: (() -> Unit)? = null
}

/** Makes the expanded content of the mobility map flyout for the locations it knows; null for the others. */
interface ExpandedContentProvider {
    fun createContent(location: Location): ExpandedContent?

    /** The line under the location's name while its content is shown; null for none. */
    fun getDetailText(location: Location): String?
}

/** Lays the flyout out again when its expanded content changed. */
class ExpandedContentCallback(private val flyout: MobilityMapLocationFlyout) {
    fun onContentChanged() = flyout.notifyExpandedContentChanged()
}
