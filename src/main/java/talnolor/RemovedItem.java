package talnolor;

/**
 * Wraps a removed list node. toString gives "Removed[" + item + "]".
 */
public final class RemovedItem {
    public final ListNode item;

    public RemovedItem(ListNode item) {
        this.item = item;
    }

    @Override
    public final String toString() {
        return StringBuilders.create("Removed[").append(item).append(']').toString();
    }
}
