package talnolor

import de.talnolor.maps.pojo.LiveMapProduct
import de.talnolor.maps.pojo.QuickSelectionGroup
import de.talnolor.maps.pojo.QuickSelectionItem

/** How the camera treats the selected vehicle: not at all, followed, or free after the user moved the map. */
enum class FollowMode { NONE, FREE, FOLLOW }

/** How the live map places vehicles: by real-time reports or by schedule. */
enum class LiveMapMode { REALTIME, SCHEDULE }

/** Whether line numbers are shown beside live map vehicles. */
enum class LineNumberMode { OFF, ON }

/** The live map settings of one map, saved as livemapsettings_<name>. */
class LiveMapSettings(
    val name: String,
    val enabled: Boolean,
    val mode: LiveMapMode = LiveMapMode.REALTIME,
    val networkLayer: Boolean = false,
    val products: List<LiveMapProduct> = emptyList(),
    val lineNumberMode: LineNumberMode = LineNumberMode.OFF
)

/** A mobility map mode (walk, bike ...). */
class QuickSelectionMode(val id: String)

/** The mobility map's quick selection: its groups, the mode and the walk circles. */
class QuickSelectionState(
    val groups: List<QuickSelectionGroup>,
    val currentMode: QuickSelectionMode,
    val walkCirclesEnabled: Boolean = false
) {
    /** The first enabled item of an enabled group, or null. */
    fun selectedItem(): QuickSelectionItem? =
        groups.filter { it.enabled }.flatMap { it.quickSelectionItem }.firstOrNull { it.isEnabled }
}

/** What the live map shows its vehicles for: the connection and journey on the map, and its settings. */
data class MapSelection(
    val startConnection: Connection? = null,
    val startConnectionRef: java.lang.ref.WeakReference<Any>? = null,
    val endJourney: de.talnolor.data.Journey? = null,
    val endJourneyRef: java.lang.ref.WeakReference<Any>? = null,
    val liveMapSettings: LiveMapSettings? = null
)

/** An entry on the map: the item it shows ([MapEntryInfo.item]) and the marker or shape drawn for it ([ref]). */
class MapEntry(val info: MapEntryInfo, val ref: Any)

/** A map entry's item and status; a flagged status marks an entry that does not count as selected. */
class MapEntryInfo(val item: Any?, val status: MapEntryStatus)

class MapEntryStatus(val isFlag: Boolean)

/** The flyout shown over the map, or none. */
data class FlyoutState(val flyout: Any?)

/** A location the user chose on the map. */
data class SelectedLocation(val location: de.talnolor.data.Location)

/** A content state of the map screen; while one is set the map content is hidden. */
data class ContentState(val name: String)
