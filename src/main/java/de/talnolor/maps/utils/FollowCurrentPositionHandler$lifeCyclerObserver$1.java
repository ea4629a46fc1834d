package de.talnolor.maps.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import talnolor.FollowCurrentPositionHandler;
import androidx.lifecycle.LifecycleObserver;

public final class FollowCurrentPositionHandler$lifeCyclerObserver$1 implements LifecycleObserver {
    public final FollowCurrentPositionHandler handler;

    public FollowCurrentPositionHandler$lifeCyclerObserver$1(FollowCurrentPositionHandler handler) {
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
