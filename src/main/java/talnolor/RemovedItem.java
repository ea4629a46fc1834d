/*
 * Holds one LockFreeLinkedListNode and prints it as Removed[x] when the node itself prints as x.
 */
package talnolor;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

public final class RemovedItem {
    public final LockFreeLinkedListNode item;

    public RemovedItem(LockFreeLinkedListNode item) {
        this.item = item;
    }

    @Override
    public final String toString() {
        return new StringBuilder("Removed[").append(item).append(']').toString();
    }
}
