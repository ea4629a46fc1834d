/*
 * Immutable list backed by the given object array, covering every element from index 0 to the
 * array's length. The internal array accessors expose that range, so other list code can work on
 * the backing array directly.
 */
package talnolor;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

public final class ImmutableObjectArray extends ImmutableList {
    public static final ImmutableObjectArray EMPTY = new ImmutableObjectArray(new Object[0]);
    public final transient int elementCount;
    public final transient Object[] array;

    public ImmutableObjectArray(Object[] objArr) {
        this.array = objArr;
        this.elementCount = objArr.length;
    }

    @Override
    public final int copyIntoArray(Object[] arrobject) {
        System.arraycopy(this.array, 0, arrobject, 0, this.elementCount);
        return this.elementCount;
    }

    @Override 
    public final Object get(int index) {
        // Out-of-range indexes throw IndexOutOfBoundsException.
        Preconditions.checkElementIndex(index, this.elementCount);
        Object obj = this.array[index];
        // Fails with NullPointerException if the stored element is null.
        obj.getClass();
        return obj;
    }

    @Override 
    public final int internalArrayEnd() {
        return this.elementCount;
    }

    @Override 
    public final int internalArrayStart() {
        return 0;
    }

    @Override
    public final Object[] internalArray() {
        return this.array;
    }

    @Override 
    public final int size() {
        return this.elementCount;
    }
}
