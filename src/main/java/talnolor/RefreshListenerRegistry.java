/*
 * Keeps a list of ConnectionRefreshListener objects and broadcasts refresh events to it.
 * RefreshForwarder implements the listener interface and relays each callback to every registered
 * listener in list order while holding the owning registry's lock. ActionRefresh adds a stored
 * refresh mode, and SingleRefresh fixes that mode to REFRESH_SINGLE.
 */
package talnolor;

import java.util.ArrayList;

@Deprecated
public abstract class RefreshListenerRegistry extends ListenerRegistry<ConnectionRefreshListener> {
    public ConnectionSection section;

    /** Forwards refresh events to all registered listeners. */
    public class RefreshForwarder extends ListenerForwarder implements ConnectionRefreshListener {
        public RefreshForwarder() {
            super();
        }

        @Override
        public void onConnectionUpdated(final Connection connection, final ConnectionSection parent) {
            // The lock is the enclosing registry object, held across every listener call. The cast
            // requires the listeners field to hold an ArrayList, or it throws ClassCastException.
            synchronized (RefreshListenerRegistry.this) {
                for (final ConnectionRefreshListener listener : (ArrayList<ConnectionRefreshListener>) RefreshListenerRegistry.this.listeners) {
                    listener.onConnectionUpdated(connection, parent);
                }
            }
        }

        @Override
        public void onRefreshStarted(final ConnectionRefreshListener.RefreshMode mode) {
            synchronized (RefreshListenerRegistry.this) {
                for (final ConnectionRefreshListener listener : (ArrayList<ConnectionRefreshListener>) RefreshListenerRegistry.this.listeners) {
                    listener.onRefreshStarted(mode);
                }
            }
        }

        @Override
        public void onRefreshFinished(final ConnectionRefreshListener.RefreshMode mode, final ConnectionSection sequence) {
            synchronized (RefreshListenerRegistry.this) {
                for (final ConnectionRefreshListener listener : (ArrayList<ConnectionRefreshListener>) RefreshListenerRegistry.this.listeners) {
                    listener.onRefreshFinished(mode, sequence);
                }
            }
        }

        @Override
        public void onRefreshCancelled(final ConnectionRefreshListener.RefreshMode mode) {
            synchronized (RefreshListenerRegistry.this) {
                for (final ConnectionRefreshListener listener : (ArrayList<ConnectionRefreshListener>) RefreshListenerRegistry.this.listeners) {
                    listener.onRefreshCancelled(mode);
                }
            }
        }
    }

    /** Forwarder that carries a refresh mode. */
    public class ActionRefresh extends RefreshForwarder {
        public final ConnectionRefreshListener.RefreshMode action;

        public ActionRefresh(final ConnectionRefreshListener.RefreshMode action) {
            super();
            this.action = action;
        }
    }

    /** Forwarder for {@link ConnectionRefreshListener.RefreshMode#REFRESH_SINGLE}. */
    public final class SingleRefresh extends ActionRefresh {
        public SingleRefresh(DefaultRefreshRegistry registry) {
            // The qualified super call makes the given registry the enclosing instance of the
            // forwarder, so events are broadcast to that registry's listeners.
            registry.super(ConnectionRefreshListener.RefreshMode.REFRESH_SINGLE);
        }
    }
}
