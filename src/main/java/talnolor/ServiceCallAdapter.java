/*
 * Deferred action of type 4 that starts the map fragment delegate held by a
 * DeferredLifecycleHelper. A RemoteException from onStart is rethrown as the unchecked
 * RuntimeRemoteException.
 */
package talnolor;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import android.os.RemoteException;

/**
 * Deferred action that starts the delegate held by a {@link FragmentViewModelHolder}.
 */
public final class ServiceCallAdapter implements DeferredAction {
    public final DeferredLifecycleHelper holder;

    public ServiceCallAdapter(MapFragmentHelper mapFragmentHelper) {
        this.holder = mapFragmentHelper;
    }

    @Override
    public final int getType() {
        return 4;
    }

    @Override
    public final void execute() {
        // The helper's delegate must already be a FragmentViewModelHolder when execute runs;
        // otherwise this cast throws.
        FragmentViewModelHolder fragmentViewModelHolder = (FragmentViewModelHolder) holder.delegate;
        try {
            fragmentViewModelHolder.viewModel.onStart();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
