package talnolor;

import android.os.IBinder;
import android.os.IInterface;

/**
 * A class for interface classes for binding providers.
 */
public class BinderProxyBase implements IInterface {
    /**
     * asBinder always returns this exact binder.
     */
    public final IBinder binder;

    public BinderProxyBase(IBinder iBinder) {
        this.binder = iBinder;
    }

    @Override 
    public final IBinder asBinder() {
        return binder;
    }
}
