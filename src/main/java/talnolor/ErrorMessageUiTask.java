package talnolor;

import android.app.ProgressDialog;

import de.talnolor.utils.UiUtils;

/**
 * Runs on the UI thread when the push server refused the connection's subscription: the progress
 * dialog closes and the server's message is shown. kind is the caller's task number (2).
 */
public final class ErrorMessageUiTask implements Runnable {
    public final LoadListener listener;
    public final ProgressDialog dialog;
    public final CharSequence message;
    public final int kind;

    public ErrorMessageUiTask(LoadListener listener, ProgressDialog dialog, CharSequence message, int kind) {
        this.listener = listener;
        this.dialog = dialog;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.dialog.dismiss();
        UiUtils.showToast(this.dialog.getContext(), this.message);
    }
}
