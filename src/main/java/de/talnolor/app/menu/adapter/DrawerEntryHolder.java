/*
 * Keeps one lazily created, shared list of navigation menu entries together with a flag saying
 * whether config entries exist. getEntries hands out a copy of the current list, or an empty list
 * when there is no value. observeEntries stores each observer only through a weak reference and
 * calls it back at once with a snapshot.
 */
package de.talnolor.app.menu.adapter;

import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.utils.AppUtils;

import talnolor.EventLiveData;
import talnolor.IndexedRunnable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DrawerEntryHolder {
    public static DrawerEntryHolder instance;
    public final CopyOnWriteArrayList<WeakReference<EntryListObserver>> observers = new CopyOnWriteArrayList<>();
    public final EventLiveData<List<NavigationMenuEntry>> entries = new EventLiveData<>(new ArrayList());
    public boolean hasConfig;

    public DrawerEntryHolder() {
        AppUtils.runOnUiThread(new IndexedRunnable(3, this));
    }

    public static DrawerEntryHolder getInstance() {
        if (instance == null) {
            instance = new DrawerEntryHolder();
        }
        return instance;
    }

    public List<NavigationMenuEntry> getEntries() {
        // Returns a fresh copy, so callers can change their list without touching the stored one.
        return entries.getValue() != null ? new ArrayList<>(entries.getValue()) : Collections.emptyList();
    }

    public boolean hasConfigEntries() {
        return hasConfig;
    }

    public void observeEntries(EntryListObserver observer) {
        // The weak reference does not keep the observer alive, so the registrant must hold it
        // strongly itself.
        observers.add(new WeakReference<>(observer));
        observer.onEntryListChanged(getEntries());
    }

    public void setEntries(List<NavigationMenuEntry> items) {
        entries.setValue(new ArrayList<>(items));
    }

    public void setHasConfigEntries(boolean hasConfigEntries) {
        this.hasConfig = hasConfigEntries;
    }

    public interface EntryListObserver {
        void onEntryListChanged(List<NavigationMenuEntry> items);
    }
}
