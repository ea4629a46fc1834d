package talnolor

import androidx.recyclerview.widget.o

object ItemDiffCallback : o.e<ListItem>() {
    // compares the whole items
    override fun a(oldItem: ListItem, newItem: ListItem): Boolean {
        // Relies on ListItem.equals, so items with equal ids may still differ.
        return oldItem == newItem
    }

    // compares only the ids of the items
    override fun b(oldItem: ListItem, newItem: ListItem): Boolean {
        return oldItem.id == newItem.id
    }
}
