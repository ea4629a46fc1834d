package talnolor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * poll and release take the same lock, so calls to either never overlap on one instance.
 */
public final class SynchronizedPool<T> extends RegexPart {

    public final Object lock = new Object();

    public SynchronizedPool(final int size) {
        super(size);
    }

    @Nullable
    @Override
    public T poll() {
        synchronized (this.lock) {
            return (T) super.poll();
        }
    }

    @Override
    public boolean release(@NonNull final T t) {
        synchronized (this.lock) {
            return super.release(t);
        }
    }
}
