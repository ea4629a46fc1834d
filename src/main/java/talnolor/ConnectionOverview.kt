package talnolor

/** The parts of the connection overview that its click handlers reach. */
object ConnectionOverview {
    /** A planner screen with a selected item: a [ConnectionGroupItem], or null when none is. */
    interface PlannerScreen {
        fun getSelectedItem(): Any?
    }

    /** The overview's entry of a group of connections; [groupId] keys OverviewViewModel.connectionGroups. */
    class ConnectionGroupItem(val groupId: String?)
}
