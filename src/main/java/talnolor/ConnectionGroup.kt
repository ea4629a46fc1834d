package talnolor

/**
 * Ties a connection to groupId. extra may be null.
 */
public class ConnectionGroup(
    public val connection: Connection,
    public val groupId: String,
    public val extra: ConnectionSection?,
)
