/*
 * Formats a group entry's title with its section's grouped-entry count.
 */
package talnolor

import de.talnolor.data.TalnolorDataTypes

class ConnectionCountFormatter(private val group: ConnectionGroupScreen) :
    ResultFunction<ConnectionGroupScreen.Entry, String> {
    override fun invoke(result: ConnectionGroupScreen.Entry): String {
        val size =
            result.entry.section?.settings
                ?.getGroupedEntries(
                    group.groupConfiguration.id,
                    group.sortTypeLiveData.value as TalnolorDataTypes.ConnectionSortType?
                )?.size ?: 0
        // Title "A" with 3 entries and selected gives "A: 3*"; unselected ends in a space, and a
        // missing section counts as 0.
        return result.title.toString() + ": " + size + (if (result.entry.isSelected) "*" else " ")
    }
}
