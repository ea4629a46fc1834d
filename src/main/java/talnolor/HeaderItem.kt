package talnolor

/** A section's title row. */
class HeaderItem(@JvmField val title: String) : ListAdapter.ListItem(1)
