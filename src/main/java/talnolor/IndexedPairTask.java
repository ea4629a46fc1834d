package talnolor;

import android.app.ProgressDialog;

import de.talnolor.spf.R;

/**
 * Runs on the UI thread when the connection's subscription (abo) is being deleted: the listener's progress dialog
 * tells so and shows. kind is the caller's task number (12).
 */
public final class IndexedPairTask implements Runnable {
    public final int kind;
    public final LoadListener listener;
    public final ProgressDialog dialog;

    public IndexedPairTask(int kind, LoadListener listener, ProgressDialog dialog) {
        this.kind = kind;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.setMessage(this.dialog.getContext().getString(R.string.haf_pushdialog_delete_connection_alert));
        this.dialog.show();
    }
}
