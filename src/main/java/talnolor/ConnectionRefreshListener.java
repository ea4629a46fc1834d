package talnolor;

/**
 * Hears a connection refresh (its connections asked again for their current times): when it starts,
 * each connection updated, and how it ends.
 */
public interface ConnectionRefreshListener extends TaskListener {
    /** What is refreshed: one connection. */
    enum RefreshMode {
        REFRESH_SINGLE
    }

    void onConnectionUpdated(Connection connection, ConnectionSection parent);

    void onRefreshStarted(RefreshMode mode);

    void onRefreshFinished(RefreshMode mode, ConnectionSection sequence);

    void onRefreshCancelled(RefreshMode mode);
}
