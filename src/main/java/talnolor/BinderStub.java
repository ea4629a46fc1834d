/*
 * Binder stub whose protected constructor hands null to BinderStubBase; DEFAULT_FLAG is fixed at 0
 * in a static initializer.
 */
package talnolor;

import android.os.Parcel;

public class BinderStub extends BinderStubBase implements BinderInterface {

    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply) {
        throw null;
    }

    protected BinderStub() {
        super(null);
    }
}
