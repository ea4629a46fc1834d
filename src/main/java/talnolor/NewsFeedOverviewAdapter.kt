package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The news feeds' channels, one row each with its unread count; a row opens the channel's news in [viewNavigation]. */
class NewsFeedOverviewAdapter(
    private val channels: List<RssChannelWithUnreadCount>,
    private val viewNavigation: TalnolorViewNavigation
) : RecyclerView.Adapter<NewsFeedOverviewAdapter.ItemViewHolder>() {

    /** A channel's row: the [entry] it shows and the navigation its click opens the channel in. */
    class ItemViewHolder(view: View, @JvmField val viewNavigation: TalnolorViewNavigation) : RecyclerView.ViewHolder(view) {
        lateinit var entry: RssChannelWithUnreadCount
    }

    override fun getItemCount() = channels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false), viewNavigation
    )

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.entry = channels[position]
        holder.itemView.setOnClickListener(ClickActionListener(26, holder))
        (holder.itemView as TextView).text = "${holder.entry.channel.name} (${holder.entry.unreadItemsCount})"
    }
}
