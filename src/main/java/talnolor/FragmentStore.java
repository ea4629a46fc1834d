/*
 * Tracks fragments for a fragment manager in three places: the list of added fragments, the map of
 * state managers keyed by each fragment's mWho, and the map of saved states. makeActive and
 * makeInactive update the map and keep the shared nonConfig view model's retained set in step. The
 * added list is guarded by its own lock, while the maps are not.
 */
package talnolor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManagerViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the added fragments, the state managers of active fragments and the saved states used to
 * re-create fragments.
 */
public final class FragmentStore {
    /**
     * Must be set before makeActive or makeInactive touch a fragment whose retain flag applies.
     */
    public FragmentManagerViewModel nonConfig;
    public final ArrayList<Fragment> fragments = new ArrayList<>();
    // An entry indicates the fragment is known to this store; a null state means it is no longer active.
    public final HashMap<String, androidx.fragment.app.FragmentStateManager> activeStates = new HashMap<>();
    public final HashMap<String, SavedFragmentState> savedStates = new HashMap<>();

    public final void addFragment(Fragment fragment) {
        // Adding the same fragment twice throws. This check runs before the lock is taken.
        if (this.fragments.contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        synchronized (this.fragments) {
            this.fragments.add(fragment);
        }
        fragment.mAdded = true;
    }

    public final Fragment getFragment(String who) {
        // Returns null both for an unknown mWho and for one marked inactive.
        androidx.fragment.app.FragmentStateManager state = this.activeStates.get(who);
        return state != null ? state.mFragment : null;
    }

    public final Fragment findFragmentByWho(String who) {
        for (androidx.fragment.app.FragmentStateManager state : this.activeStates.values()) {
            if (state != null) {
                // Asks each active fragment's own findFragmentByWho and returns the first hit in
                // HashMap iteration order.
                Fragment find = state.mFragment.findFragmentByWho(who);
                if (find != null) {
                    return find;
                }
            }
        }
        return null;
    }

    public final ArrayList getActiveStateManagers() {
        ArrayList<androidx.fragment.app.FragmentStateManager> activeStateManagers = new ArrayList<>();
        for (androidx.fragment.app.FragmentStateManager state : this.activeStates.values()) {
            // Inactive entries, stored as null, are left out.
            if (state != null) {
                activeStateManagers.add(state);
            }
        }
        return activeStateManagers;
    }

    public final ArrayList getActiveFragments() {
        ArrayList<Fragment> activeFragments = new ArrayList<>();
        for (androidx.fragment.app.FragmentStateManager state : this.activeStates.values()) {
            // Unlike getActiveStateManagers, this keeps a null for each inactive entry, so the
            // list size equals the number of known mWho keys.
            activeFragments.add(state != null ? state.mFragment : null);
        }
        return activeFragments;
    }

    public final List<Fragment> getFragments() {
        // The empty case returns the shared immutable empty list without locking or copying.
        if (this.fragments.isEmpty()) {
            return Collections.emptyList();
        }
        synchronized (this.fragments) {
            // Callers get a snapshot copy, so later adds do not change the returned list.
            return new ArrayList<>(this.fragments);
        }
    }

    public final void makeActive(androidx.fragment.app.FragmentStateManager state) {
        Fragment f = state.mFragment;
        // A fragment that is already active keeps its existing manager, and this call changes
        // nothing.
        if (this.activeStates.get(f.mWho) != null) {
            return;
        }
        this.activeStates.put(f.mWho, state);
        // A retain flag that changed while the fragment was detached is applied to nonConfig now,
        // then cleared so that it is not applied twice.
        if (f.mRetainInstanceChangedWhileDetached) {
            if (f.mRetainInstance) {
                this.nonConfig.addRetainedFragment(f);
            } else {
                this.nonConfig.removeRetainedFragment(f);
            }
            f.mRetainInstanceChangedWhileDetached = false;
        }
        if (androidx.fragment.app.FragmentManager.isLoggingEnabled(2)) {
            f.toString();
        }
    }

    public final void makeInactive(androidx.fragment.app.FragmentStateManager state) {
        Fragment f = state.mFragment;
        if (f.mRetainInstance) {
            this.nonConfig.removeRetainedFragment(f);
        }
        // Storing null keeps the key but marks it inactive. The early return covers a key that was
        // absent or already inactive.
        if (this.activeStates.put(f.mWho, null) == null) {
            return;
        }
        if (androidx.fragment.app.FragmentManager.isLoggingEnabled(2)) {
            f.toString();
        }
    }

    /**
     * A null state removes the entry. Either branch returns the state previously stored under that
     * mWho.
     */
    public final SavedFragmentState setSavedState(String who, SavedFragmentState state) {
        if (state != null) {
            return this.savedStates.put(who, state);
        }
        return this.savedStates.remove(who);
    }
}
