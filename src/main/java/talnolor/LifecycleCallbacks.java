/*
 * Declares one callback for each lifecycle stage: create, start, resume, pause, stop and destroy.
 * Each callback receives the LifecycleOwner that moved, and the interface extends
 * LifecycleObserver so that implementations can be added as observers.
 */
package talnolor;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public interface LifecycleCallbacks extends LifecycleObserver {
    void onCreate(LifecycleOwner lifecycleOwner);
    void onDestroy(LifecycleOwner lifecycleOwner);
    void onPause(LifecycleOwner lifecycleOwner);
    void onResume(LifecycleOwner lifecycleOwner);
    void onStart(LifecycleOwner lifecycleOwner);
    void onStop(LifecycleOwner lifecycleOwner);
}
