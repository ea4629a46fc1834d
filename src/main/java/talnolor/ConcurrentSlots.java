/*
 * Keeps references in an AtomicReferenceArray that callers read by index and write through
 * setSlot. A read past the end returns null instead of throwing. A write past the end copies the
 * slots into a larger array and then publishes that array through the volatile field.
 */
package talnolor;

import kotlinx.coroutines.scheduling.CoroutineScheduler;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Array of slots that grows when a slot past its end is set.
 */
public final class ConcurrentSlots<T> {
    private volatile AtomicReferenceArray<T> array;

    public ConcurrentSlots(int size) {
        this.array = new AtomicReferenceArray<>(size);
    }

    public final int size() {
        return this.array.length();
    }

    public final T getOrNull(int i) {
        // The field is read once, so the length check and the get use the same array even if
        // setSlot swaps it meanwhile.
        AtomicReferenceArray<T> atomicReferenceArray = this.array;
        if (i < atomicReferenceArray.length()) {
            return atomicReferenceArray.get(i);
        }
        return null;
    }

    public final void setSlot(int index, CoroutineScheduler.Worker slot) {
        int newSize;
        AtomicReferenceArray<T> atomicReferenceArray = this.array;
        int length = atomicReferenceArray.length();
        if (index < length) {
            atomicReferenceArray.set(index, (T) slot);
            return;
        }
        // The new size is the larger of index + 1 and twice the old length. For example, length 4
        // and index 5 give max(6, 8) = 8, while length 4 and index 10 give max(11, 8) = 11.
        int required = index + 1;
        int doubled = length * 2;
        if (required >= doubled) {
            newSize = required;
        } else {
            newSize = doubled;
        }
        AtomicReferenceArray<T> atomicReferenceArray2 = new AtomicReferenceArray<>(newSize);
        for (int i = 0; i < length; i++) {
            atomicReferenceArray2.set(i, atomicReferenceArray.get(i));
        }
        atomicReferenceArray2.set(index, (T) slot);
        // The field is assigned only after the copy and the new slot are written, so a reader that
        // sees the new array also sees its contents.
        this.array = atomicReferenceArray2;
    }
}
