/*
 * Dispatches view clicks to one of several targets, chosen by the integer given at construction.
 * The listener and item are untyped and are cast inside onClick to the types each branch expects,
 * so one instance carries its target and payload from construction until the click. A mismatched
 * pair fails with a ClassCastException only when the view is clicked. Values 0 to 7 each have
 * their own branch, and every other value is treated as an export request.
 */
package talnolor

import android.os.Bundle
import android.view.View

import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView

import de.talnolor.app.menu.navigationactions.Home
import de.talnolor.data.rss.RssChannel
import de.talnolor.home.view.HomeModulePlannedConnectionsView
import de.talnolor.tariff.TariffEntryView
import de.talnolor.tooltip.Tooltip
import de.talnolor.tooltip.TooltipEntry
import de.talnolor.tracking.Webbug
import de.talnolor.ui.news.view.NewsFeedView
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

import kotlin.jvm.internal.Ref

// Shared click listener; the kind of click is selected by [button]
class ClickHandler(
    private val button: Int, private val clickListener: Any?, private val item: Any?
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (button) {
            0 -> {
                val itemViewClickListener =
                    clickListener as ItemAdapter2
                val item = item as RecyclerView.ViewHolder
                // bindingAdapterPosition is read at click time, so it reflects moves made since
                // binding, and it is NO_POSITION (-1) once the holder is no longer bound.
                itemViewClickListener.notifyItemRangeChanged(item.bindingAdapterPosition, itemViewClickListener.items.size + 1)
            }
            1 -> {
                val plannedConnectionsView = (clickListener as HomeModulePlannedConnectionsView.ConnectionItem).outer
                val item = item as Connection?
                plannedConnectionsView.onConnectionSelected()
                val mActivity: ComponentActivity? = plannedConnectionsView.activity
                val extras = Bundle()
                // This flag in the screen's arguments opens the details for an offline connection.
                extras.putBoolean("de.talnolor.arguments.details.forOfflineconnection", true)
                val screen = ConnectionDetailsScreen()
                screen.arguments = extras
                //Detailansicht öffnen
                if (mActivity != null && item != null) {
                    // Reached only when both the activity and the connection exist; otherwise the
                    // screen is still shown below, but no connection is set on its view model.
                    OverviewViewModel.forScreen(
                        mActivity,
                        screen
                    ).setConnection(item, null)
                }
                plannedConnectionsView.navigation.showScreen(screen, Home, 7)
            }
            2 -> {
                val ac = clickListener as ItemActions
                val itemViewModel = item as ItemViewModel
                // Nothing happens when no item click listener is set.
                ac.itemClickListener?.onItemClick(itemViewModel)
            }
            3 -> {
                val onTariffClickListener =
                    clickListener as TariffEntryView.OnTariffClickListener
                val tariffEntry = item as TariffEntry
                onTariffClickListener.onTariffClick(tariffEntry, "tariff-selected")
            }
            4 -> {
                val bubble = clickListener as Tooltip
                val clickListener = item as TooltipEntry
                bubble.onTooltipClick(clickListener)
            }
            5 -> {
                val rssFeedView = clickListener as NewsFeedView
                val rssChannel = item as RssChannel
                // The button stays disabled while the listener runs
                rssFeedView.pushButton.isEnabled = false
                rssFeedView.onPushButtonClick?.invoke(rssChannel, rssFeedView.pushState)
                // The button is enabled again as soon as invoke returns, and also when no callback
                // is set.
                rssFeedView.pushButton.isEnabled = true
            }
            6 -> {
                val plannerScreen = clickListener as ConnectionOverview.PlannerScreen
                val overviewViewModel = item as OverviewViewModel
                val selectedConnectionGroupItem =
                    plannerScreen.getSelectedItem() as? ConnectionOverview.ConnectionGroupItem
                // groupId is null when nothing is selected or the selection is not a connection
                // group item, and then nothing is loaded.
                val groupId = selectedConnectionGroupItem?.groupId
                if (groupId != null) {
                    overviewViewModel.connectionGroups.groups[groupId]?.loadEarlier()
                }
                // Tracked on every press, whether or not earlier connections were requested.
                Webbug.trackEvent("tripplanner-overview-earlier-pressed")
            }
            7 -> {
                val connectionDetailsScreen = clickListener as ConnectionDetailsScreen
                val tariffEntry = item as TariffEntry
                connectionDetailsScreen.showTariff(tariffEntry)
            }
            else -> {
                // Reached for every button value outside 0 to 7.
                val exportDialog = clickListener as ExportDialog
                // The held boolean is read at click time, so changes made after construction take
                // effect.
                val isConnectionExport = item as Ref.BooleanRef
                exportDialog.export(
                    isConnectionExport.element,
                    ConnectionMailFunction,
                    ExportLocations
                )
            }
        }
    }
}
