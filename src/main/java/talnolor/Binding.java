/*
 * Holds two RemoteCall values, a ListenerHolder and an int version as plain mutable public fields;
 * the type parameters A and L are not used by any field.
 */
package talnolor;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RemoteCall;

public final class Binding<A, L> {
    public RemoteCall primary;
    public RemoteCall secondary;
    public ListenerHolder listener;
    public int version;
}
