package talnolor

/**
 * A row of a list that keeps its identity across updates through [id]: [ItemDiffCallback] takes two
 * rows with the same id for the same item and compares their contents with equals.
 */
interface ListItem {
    val id: String
}
