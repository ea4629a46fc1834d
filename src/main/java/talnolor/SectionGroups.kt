package talnolor

/** Groups of list sections, as a [ListAdapter] shows them. */
object SectionGroups {
    /** Told when the sections of a group or their rows changed. */
    fun interface Listener {
        fun onGroupChanged()
    }

    /** Where a section is put among the shown ones. */
    fun interface Placement {
        fun positionOf(children: List<SubscriptionSection<*>>, section: SubscriptionSection<*>, start: Int): Int
    }

    /** The sections shown, in order; their rows follow one another. */
    class Composite {
        var listener: Listener? = null
        val children: MutableList<SubscriptionSection<*>> = ArrayList()

        /** Shows [section] where [placement] puts it, not before position [start]; a shown one stays. */
        fun add(section: SubscriptionSection<*>, start: Int, placement: Placement) {
            if (section in children) return
            children.add(placement.positionOf(children, section, start).coerceIn(0, children.size), section)
            section.group = this
            notifyChanged()
        }

        fun notifyChanged() {
            listener?.onGroupChanged()
        }

        fun rows(): List<ListAdapter.ListItem> = children.flatMap { it.rows() }
    }
}
