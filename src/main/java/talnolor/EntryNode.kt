package talnolor

/**
 * A row of a key/value list: one entry, [key] and its [value] (EntryLabelFormatter prints it as
 * "key = value"); [viewType] is the row kind of the list it is in.
 */
class EntryNode(@JvmField val key: String, @JvmField val value: Any?, viewType: Int) : ListAdapter.ListItem(viewType)
