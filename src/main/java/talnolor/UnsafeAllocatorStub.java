/*
 * Gson allocator that creates nothing: every newInstance call throws UnsupportedOperationException
 * naming the requested class.
 */
package talnolor;

public final class UnsafeAllocatorStub extends com.google.gson.internal.UnsafeAllocator {
    @Override
    public final <T> T newInstance(Class<T> type) {
        throw new UnsupportedOperationException("Cannot allocate " + type);
    }
}
