/*
 * Creates the map fragment delegate for a fragment once both an activity and a listener are set,
 * then replays map requests queued before it existed. createDelegate initializes the maps library,
 * asks a creator for a new delegate around the activity, hands it to the listener inside a
 * FragmentViewModelHolder, and forwards each pending callback to getMapAsync.
 */
package talnolor;

import android.app.Activity;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public final class MapFragmentHelper extends MapFragmentBase {
    public DelegateCreatedListener listener;
    public Activity activity;
    public final ArrayList pendingCallbacks = new ArrayList<>();
    public final Fragment fragment;

    public MapFragmentHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public final void createDelegate() {
        Activity activity = this.activity;
        // Repeat calls do nothing once a delegate exists, and nothing happens while the activity
        // or listener is missing.
        if (activity != null && this.listener != null && this.delegate == null) {
            try {
                boolean initialized = MapsInitializerHelper.initialized;
                synchronized (MapsInitializerHelper.class) {
                    MapsInitializerHelper.initialize(activity);
                }
                MapsCreator creator = MapsCreatorProvider.getCreator(this.activity);
                MapFragmentDelegate mapDelegate = creator.newMapFragmentDelegate(new ObjectWrapper<>(this.activity));
                if (mapDelegate == null) {
                    return;
                }
                this.listener.onDelegateCreated(new FragmentViewModelHolder(this.fragment, mapDelegate));
                for (MapReadyCallback callback : (ArrayList<MapReadyCallback>) this.pendingCallbacks) {
                    // Reads the delegate that the listener is expected to have stored in
                    // onDelegateCreated.
                    FragmentViewModelHolder holder = (FragmentViewModelHolder) this.delegate;
                    holder.getClass();
                    try {
                        holder.viewModel.getMapAsync(new MapReadyCallbackWrapper(callback));
                    } catch (RemoteException e) {
                        throw new RemoteCallException(e);
                    }
                }
                this.pendingCallbacks.clear();
            } catch (RemoteException e) {
                throw new RemoteCallException(e);
            } catch (ErrorCodeException e) { }
            return;
        }
    }
}
