package talnolor;

import android.os.IInterface;

/**
 * Binder interface that adds no methods to IInterface.
 */
public interface ServiceMarker extends IInterface {
}
