/*
 * LoadListener that, once loading succeeds, sends a local broadcast with the UI-update
 * notification action, using the context of the wrapped PushUpdateListener; errors and
 * cancellations are ignored.
 */
package talnolor;

import android.content.Intent;

import de.talnolor.ui.notification.viewmodel.PushUpdateListener;

public final class PushUiListener implements LoadListener {
    public final PushUpdateListener listener;

    public PushUiListener(PushUpdateListener pushUpdateListener) {
        listener = pushUpdateListener;
    }

    @Override
    public final void onError(CharSequence charSequence) {
    }

    @Override
    public final void onLoaded() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(listener.context).sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
    }

    @Override
    public final void onCancelled() {
    }
}
