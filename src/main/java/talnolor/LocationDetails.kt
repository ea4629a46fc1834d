package talnolor

import kotlinx.serialization.Serializable

/**
 * A table of texts shown for a location (e.g. service hours), [columns] x [rows]; cells are
 * addressed [column][row] and empty cells are null.
 */
@Serializable
class GridInfo(val gridId: String, val columns: Int, val rows: Int, val title: String? = null) {
    val cells: Array<Array<String?>> = Array(columns) { arrayOfNulls<String>(rows) }
}

/** The building levels (graphs) a location is drawn on. */
@Serializable
class FloorInfo(val graphs: List<GraphInfo>)

@Serializable
class GraphInfo(val id: String? = null, val index: Int = 0, val name: String? = null, val subGraphs: List<SubGraphInfo> = emptyList())

@Serializable
class SubGraphInfo(val id: String? = null, val index: Int = 0, val name: String? = null, val nodes: List<ViewInfo> = emptyList(), val graphIdx: Int = 0)

/** One view of a level; [type] is the coordinate system: 0 vendor geo, 1 planar, 2 WGS 84, -1 unknown. */
@Serializable
class ViewInfo(
    val id: String? = null,
    val index: Int = 0,
    val name: String? = null,
    val tile: String? = null,
    val type: Int = -1,
    val graphIdx: Int = 0,
    val subGraphIdx: Int = 0
)
