package talnolor

import android.content.Context
import de.talnolor.home.view.HomeModuleRssView
import de.talnolor.home.view.HomeModuleSimpleSearchView
import de.talnolor.home.view.HomeModuleTakeMeView
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.ui.takemethere.view.TakeMeThereView
import de.talnolor.home.view.HomeModuleView

/**
 * The modules of the home screen. The configuration (HOME_MODULES) lists them in order as
 * "<moduleName>:<Variant>", e.g. "search:STANDARD,news:STANDARD".
 */
object HomeModulesOverview {
    /** A module kind; [id] is its stable number, [moduleName] its name in the configuration. */
    enum class HomeModuleType(val id: Int, val moduleName: String) {
        SIMPLE_SEARCH(0, "search"),
        NEWS(1, "news"),
        TAKE_ME(2, "takemethere");

        enum class Variant { STANDARD }

        /** The view that shows a module of this kind. */
        fun createView(context: Context): HomeModuleView = when (this) {
            SIMPLE_SEARCH -> HomeModuleSimpleSearchView(context)
            NEWS -> HomeModuleRssView(context)
            // The quick-access places as they are at the tap; the one chosen becomes the planner's destination.
            TAKE_ME -> HomeModuleTakeMeView(
                context, { History.getQuickAccessLocationHistory().getItems() },
                TakeMeThereView.OnLocationSelectedListener { _, candidate -> openPlannerTo(context, candidate.data.location) }
            )
        }
    }

    /** Opens the trip planner (drawer destination "connection") with [place] as its destination. */
    private fun openPlannerTo(context: Context, place: Location) {
        ConnectionStore.instance.modify { destination = place }
        val action = NavigationActionProvider.getAction("connection") ?: return
        (context as? NavigationActivity)?.menuDelegate?.navigate(action)
    }

    data class HomeModule(val type: HomeModuleType, val variant: HomeModuleType.Variant)
}

/** The configuration name of the module kind with [id], or null. */
fun moduleNameOf(id: Int): String? = HomeModulesOverview.HomeModuleType.values().firstOrNull { it.id == id }?.moduleName

/** The module kind of this configuration name, or null for an unknown name. */
fun String.toModuleType(): HomeModulesOverview.HomeModuleType? =
    HomeModulesOverview.HomeModuleType.values().firstOrNull { it.moduleName == this }

/** The modules this app offers, one per kind in its standard variant; HomeModuleParser keeps only these. */
class HomeModuleRegistry {
    val configuredHomeModules: List<HomeModulesOverview.HomeModule> = HomeModulesOverview.HomeModuleType.values()
        .map { HomeModulesOverview.HomeModule(it, HomeModulesOverview.HomeModuleType.Variant.STANDARD) }
}
