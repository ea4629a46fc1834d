/*
 * Shows a map geometry in a flyout: the header carries the geometry's title and icon, and the
 * expanded part is web content built lazily from the geometry's URL. When the geometry has no URL,
 * the constructor starts a coroutine that loads the full geometry in the background, swaps it in
 * and refreshes the header.
 */
package talnolor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import de.talnolor.android.map.R
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.MapGeometry
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.ViewUtils

class MapGeometryFlyout(context: Context, private var geometry: MapGeometry) : MapFlyout(context) {

    override fun getFlyoutType(): TalnolorDataTypes.FlyoutType = TalnolorDataTypes.FlyoutType.MAP_GEOMETRY

    /**
     * Both flags are computed once in init; since getFlyoutContent only ever yields a
     * WebFlyoutContent or null, they always agree.
     */
    private val isExpandable: Boolean
    private val hasExpandedContent: Boolean

    private val view: View

    private var contentProvider : WebFlyoutContent? = null

    /**
     * Looked up on first use, which happens inside the loading coroutine.
     */
    private val progressBar by lazy { view.findViewById<View>(R.id.progress_location_loading) }

    init {
        view = View.inflate(context, R.layout.haf_flyout_simple_header, null)

        val title = view.findViewById<TextView>(R.id.text_title)
        title?.let {
            it.text = geometry.title
            // The icon resource is found by name, by prefixing haf_ to the geometry's icon name.
            ViewUtils.setDrawableLeft(
                it,
                GraphicUtils.getDrawableResByName(
                    context,
                    "haf_${geometry.iconResName}"
                )
            )
        }

        this.hasExpandedContent = getFlyoutContent() != null
        this.isExpandable = getFlyoutContent() != null && getFlyoutContent() is WebFlyoutContent

        // Without a URL the full geometry is loaded in the background
        if (geometry.url == null) {
            (context as LifecycleOwner).getLifecycleScope().launch {
                // Runs in the lifecycle scope of context, which must be a LifecycleOwner or the
                // cast throws; the job is cancelled with that lifecycle.
                progressBar.visibility = View.VISIBLE

                // The loader runs on the IO dispatcher, and the code after it resumes on the
                // scope's main thread to touch views.
                val direct: MapGeometry? = withContext(
                    Dispatchers.IO,
                    MapGeometryLoader(context, geometry.id, null)
                )

                // A null result keeps the old geometry and header; the progress bar is hidden in
                // either case.
                direct?.also {
                    geometry = it
                    title?.let { t ->
                        t.text = geometry.title
                        ViewUtils.setDrawableLeft(
                            t,
                            GraphicUtils.getDrawableResByName(
                                context,
                                "haf_${geometry.iconResName}"
                            )
                        )
                    }
                    notifyHeaderChanged()
                }

                progressBar.visibility = View.GONE
            }
        }
    }

    override fun getHeaderView(): View {
        return view
    }

    override fun getExpandedView(container: ViewGroup): View? {
        return getFlyoutContent()?.view
    }

    override fun getExpandedFragment(): Fragment? {
        return null
    }

    override fun getFooterView(): View? {
        return null
    }

    override fun hasExpandedContent(): Boolean {
        return hasExpandedContent
    }

    override fun isExpandable(): Boolean {
        return isExpandable
    }

    override fun onShow() {
        getFlyoutContent()?.onShow()
    }

    override fun onHide() {
        getFlyoutContent()?.onHide()
    }

    fun getFlyoutContent(): FlyoutContent? {
        // Content is created once, on the first call that sees a URL, and then cached; a geometry
        // loaded later with a URL can therefore supply content to later calls.
        if (contentProvider == null && geometry.url != null) {
            contentProvider = WebFlyoutContent(context, geometry.url!!).also {
                it.onContentChanged = this::notifyExpandedContentChanged
            }
        }
        return contentProvider
    }

}
