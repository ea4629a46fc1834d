/*
 * Forwards each outcome of a load for a ConnectionDetailsScreen to the UI thread as a posted task.
 * The success task gets the listener, dialog and push subscription, the error task gets the
 * listener, dialog and message, and the cancel task gets the listener and dialog. No callback
 * touches the views directly on the calling thread.
 */
package talnolor;

import android.app.ProgressDialog;

import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.utils.AppUtils;

public final class ConnectionDetailsListener implements LoadListener {
    public final ConnectionDetailsScreen screen;
    public final ProgressDialog dialog;
    public final AbstractPushAbo abo;

    /**
     * The subscription arrives as a ConnectionPushAbo but is stored in the wider AbstractPushAbo
     * field that is handed to the success task.
     */
    public ConnectionDetailsListener(ConnectionDetailsScreen connectionDetailsScreen, ProgressDialog progressDialog, ConnectionPushAbo connectionPushAbo) {
        this.screen = connectionDetailsScreen;
        this.dialog = progressDialog;
        this.abo = connectionPushAbo;
    }

    @Override
    public final void onSuccess() {
        AppUtils.runOnUiThread(new PushAboUiTask(this, this.dialog, this.abo, 5));
    }

    @Override
    public final void onError(CharSequence charSequence) {
        AppUtils.runOnUiThread(new ErrorMessageUiTask(this, this.dialog, charSequence, 2));
    }

    @Override
    public final void onCancel() {
        AppUtils.runOnUiThread(new IndexedPairTask(12, this, this.dialog));
    }
}
