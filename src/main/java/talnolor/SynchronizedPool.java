/*
 * Object pool whose acquire and release run under one lock, so threads can share it; acquire gives
 * null when the pool is empty.
 */
package talnolor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class SynchronizedPool<T> extends androidx.core.util.Pools.SimplePool<T> {

    public final Object lock = new Object();

    public SynchronizedPool(final int size) {
        super(size);
    }

    @Nullable
    @Override
    public T acquire() {
        synchronized (this.lock) {
            return (T) super.acquire();
        }
    }

    @Override
    public boolean release(@NonNull final T t) {
        synchronized (this.lock) {
            return super.release(t);
        }
    }
}
