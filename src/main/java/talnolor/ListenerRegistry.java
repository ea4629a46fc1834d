/*
 * Keeps a list of TaskListener objects and, through the inner ListenerForwarder, fans each
 * progress, finish or cancel event out to all of them in insertion order. Adding, removing and
 * fan-out all synchronize on the registry instance, so a forwarder call blocks registration from
 * other threads until every listener has returned. The registry also declares a callback that
 * reports a CacheMode with a string value.
 */
package talnolor;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class ListenerRegistry<C extends TaskListener> {
    public ArrayList<C> listeners = new ArrayList();

    public final synchronized void addListener(C listener) {
        this.listeners.add(listener);
    }

    public final synchronized void removeListener(C listener) {
        this.listeners.remove(listener);
    }

    public class ListenerForwarder implements TaskListener {

        @Override
        public final void onProgress(TaskStatus status) {
            // A listener that calls addListener or removeListener from within this callback
            // re-enters the same lock and changes the list mid-iteration, which makes the iterator
            // throw ConcurrentModificationException.
            synchronized (ListenerRegistry.this) {
                Iterator iterator = ListenerRegistry.this.listeners.iterator();

                while (iterator.hasNext()) {
                    TaskListener listener = (TaskListener) iterator.next();
                    listener.onProgress(status);
                }

            }
        }

        @Override
        public final void onFinish() {
            synchronized (ListenerRegistry.this) {
                Iterator iterator = ListenerRegistry.this.listeners.iterator();

                while (iterator.hasNext()) {
                    TaskListener listener = (TaskListener) iterator.next();
                    listener.onFinish();
                }

            }
        }

        @Override
        public final void onCancel() {
            synchronized (ListenerRegistry.this) {
                Iterator iterator = ListenerRegistry.this.listeners.iterator();

                while (iterator.hasNext()) {
                    TaskListener listener = (TaskListener) iterator.next();
                    listener.onCancel();
                }

            }
        }
    }

    public interface StatusCallback {

        void onStatusChanged(CacheMode mode, String value);
    }

    public static enum CacheMode {
        OFF,
        STORE,
        LOAD;

        private CacheMode() {
        }
    }
}
