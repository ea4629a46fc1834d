package talnolor;

import androidx.fragment.app.Fragment;

/**
 * Holds a fragment together with its {@link RemoteDelegate}.
 */
public final class FragmentViewModelHolder implements FragmentDelegate {
    public final RemoteDelegate viewModel;

    public final Fragment fragment;

    public FragmentViewModelHolder(Fragment fragment, RemoteDelegate fragmentViewModel) {
        viewModel = fragmentViewModel;
        // Only the fragment is checked for null. viewModel is stored unchecked.
        Checks.checkNotNull(fragment);
        this.fragment = fragment;
    }
}
