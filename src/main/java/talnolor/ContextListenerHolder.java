/*
 * Shares a duplicate-free, copy-on-write listener set and a volatile Context across threads.
 */
package talnolor;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextListenerHolder {
    public final CopyOnWriteArraySet<Object> listeners = new CopyOnWriteArraySet();
    public volatile Context context;
}
