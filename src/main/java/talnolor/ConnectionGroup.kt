package talnolor

/**
 * Ties a connection to groupId. extra may be null.
 */
public class ConnectionGroup(
    public val connection: Connection,
    public val groupId: String,
    public val extra: ConnectionSection?,
) {
    /** The search result the connection was picked from; null for a connection shown on its own. */
    public var result: ConnectionResult? = null
}
