/*
 * Pairs a Fragment with the IMapFragmentDelegate that serves it, for use as a
 * MapLifecycleDelegate.
 */
package talnolor;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.MapLifecycleDelegate;
import androidx.fragment.app.Fragment;

/**
 * Holds a fragment together with its {@link RemoteDelegate}.
 */
public final class FragmentViewModelHolder implements MapLifecycleDelegate {
    public final IMapFragmentDelegate viewModel;

    public final Fragment fragment;

    public FragmentViewModelHolder(Fragment fragment, IMapFragmentDelegate fragmentViewModel) {
        viewModel = fragmentViewModel;
        // Preconditions.checkNotNull throws on a null fragment, so no holder is built without one;
        // the delegate itself is not checked.
        Preconditions.checkNotNull(fragment);
        this.fragment = fragment;
    }
}
