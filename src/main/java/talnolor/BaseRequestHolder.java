/*
 * Abstract holder for a ListenerHolder request; the constructor ignores its index argument, leaves
 * handlers null and sets enabled to true.
 */
package talnolor;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ListenerHolder;

public abstract class BaseRequestHolder<A, L> {
    public final ListenerHolder request;
    public final Feature[] handlers;
    public final boolean enabled;

    public BaseRequestHolder(ListenerHolder req, int index) {
        request = req;
        handlers = null;
        enabled = true;
    }
}
