/*
 * Ties a position-following handler to a lifecycle: a pause stops the handler, and destroy
 * detaches this observer from the handler's own lifecycle owner, so it belongs on that owner's
 * lifecycle.
 */
package de.talnolor.maps.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import talnolor.FollowCurrentPositionHandler;
import androidx.lifecycle.LifecycleObserver;

public final class FollowLifecycleObserver implements LifecycleObserver {
    public final FollowCurrentPositionHandler handler;

    public FollowLifecycleObserver(FollowCurrentPositionHandler handler) {
        this.handler = handler;
    }

    /**
     * Following stops on every pause. Nothing in this observer restarts it on resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onPause() {
        this.handler.stop();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        this.handler.lifecycleOwner.getLifecycle().removeObserver(this);
    }
}
