package talnolor

import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.Location

/**
 * A list whose tapped row is bound again together with the rows of its [items] below it
 * (ClickHandler kind 0: items.size + 1 rows from the tapped one).
 */
abstract class ItemAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    abstract val items: List<Any?>
}

/** The view model of a list item, handed to [ItemActions.itemClickListener] on a click. */
interface ItemViewModel

/**
 * Exports a connection (ClickHandler's last kind): the whole connection when [ExportDialog.export]
 * gets true, else only its locations; the mail text comes from the mail function.
 */
interface ExportDialog {
    fun export(wholeConnection: Boolean, mailText: (Connection) -> String, locations: (Connection) -> List<Location>)
}

/** The text of a mail about a connection: from where to where, e.g. "Talstadt - Hafen". */
object ConnectionMailFunction : (Connection) -> String {
    override fun invoke(connection: Connection): String =
        "${connection.departureStop.location.name} - ${connection.arrivalStop.location.name}"
}

/** The locations of a connection to export: where it starts and where it ends. */
object ExportLocations : (Connection) -> List<Location> {
    override fun invoke(connection: Connection): List<Location> =
        listOf(connection.departureStop.location, connection.arrivalStop.location)
}
