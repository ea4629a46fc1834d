package talnolor;

import de.talnolor.app.menu.adapter.DrawerEntryHolder;

import java.lang.ref.WeakReference;

/**
 * Kind 3 connects a DrawerEntryHolder to its observers: every new entry list goes to the observers
 * that still exist; collected ones are dropped.
 */
public final class IndexedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public IndexedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3: {
                DrawerEntryHolder holder = (DrawerEntryHolder) target;
                holder.entries.observeForever(items -> {
                    for (WeakReference<DrawerEntryHolder.EntryListObserver> ref : holder.observers) {
                        DrawerEntryHolder.EntryListObserver observer = ref.get();
                        if (observer == null) {
                            holder.observers.remove(ref);
                        } else {
                            observer.onEntryListChanged(holder.getEntries());
                        }
                    }
                });
                return;
            }
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
