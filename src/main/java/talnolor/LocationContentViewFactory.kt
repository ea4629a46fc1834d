/*
 * Supplies a subtitle and a content view for a location, chosen by its content style template.
 * Only STATION locations get a subtitle, showing an available bookee count. Content views come
 * from a template-specific view that is bound to the location with content actions and wrapped
 * only when binding succeeds.
 */
package talnolor

import androidx.activity.ComponentActivity

import de.talnolor.android.map.R
import de.talnolor.data.Location
import de.talnolor.data.LocationContentStyle
import de.talnolor.ui.view.ContentTemplateBookeeView
import de.talnolor.ui.view.ContentTemplatePoiView
import de.talnolor.ui.view.ContentTemplateStationView
import de.talnolor.ui.view.ContentTemplateView

class LocationContentViewFactory(activity: HostActivity, viewNavigation: ViewNavigation) : LocationContentProvider {

    val mActivity: ComponentActivity = activity
    val viewNavigation: ScreenNavigation = viewNavigation

    override fun getSubtitle(location: Location): String? {
        val style = location.contentStyle
        // Count examples: 3 child locations give 3; no children and a CURRENTLY_AVAILABLE_BOOKEES
        // property "5" give 5; neither gives 0. A non-numeric property throws
        // NumberFormatException.
        return if (style != null && style.template == LocationContentStyle.Template.STATION) {
            // Child locations win; otherwise the count delivered with the content style is used
            mActivity.getString(
                R.string.haf_xbook_bookees_available,
                location.childLocations.size.takeIf { it > 0 }
                    ?: location.contentStyle?.properties?.get("CURRENTLY_AVAILABLE_BOOKEES")?.toInt()
                    ?: 0
            )
        } else null
    }

    override fun createContentView(location: Location): ContentViewWrapper? {
        // A new set of content actions is created from the app components on each call.
        val deleghate: LocationContentActions =
            (AppComponents.instance as DefaultAppComponents).createContentActions(mActivity, viewNavigation)
        val templateView: ContentTemplateView? = when (location.contentStyle?.template) {
            LocationContentStyle.Template.STATION -> ContentTemplateStationView(mActivity)
            LocationContentStyle.Template.POI -> ContentTemplatePoiView(mActivity)
            LocationContentStyle.Template.BOOKEE -> ContentTemplateBookeeView(mActivity)
            else -> null
        }
        // A view whose bind returns false yields null, the same as a location without a known
        // template.
        return templateView?.takeIf { it.bind(location, deleghate) }?.let { ContentViewWrapper(it) }
    }
}
