package talnolor;

import android.app.ProgressDialog;

/**
 * Runs on the UI thread once the push server has handled the connection's subscription (abo): the
 * progress dialog the listener showed closes. kind is the caller's task number (5).
 */
public final class PushAboUiTask implements Runnable {
    public final LoadListener listener;
    public final ProgressDialog dialog;
    public final AbstractPushAbo abo;
    public final int kind;

    public PushAboUiTask(LoadListener listener, ProgressDialog dialog, AbstractPushAbo abo, int kind) {
        this.listener = listener;
        this.dialog = dialog;
        this.abo = abo;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.dialog.dismiss();
    }
}
