package talnolor

/** Places a section among the shown ones by [kind]; 3: in the order of the sections' indexes. */
class GroupPlacement(val kind: Int) : SectionGroups.Placement {
    override fun positionOf(children: List<SubscriptionSection<*>>, section: SubscriptionSection<*>, start: Int): Int = when (kind) {
        3 -> maxOf(start, children.count { it.index < section.index })
        else -> start
    }
}
