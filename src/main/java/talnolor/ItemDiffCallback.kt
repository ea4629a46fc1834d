package talnolor

import androidx.recyclerview.widget.DiffUtil

object ItemDiffCallback : DiffUtil.ItemCallback<ListItem>() {
    // compares the whole items
    override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
        // Relies on ListItem.equals, so items with equal ids may still differ.
        return oldItem == newItem
    }

    // compares only the ids of the items
    override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
        return oldItem.id == newItem.id
    }
}
