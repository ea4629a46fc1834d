/*
 * Turns a numeric status into a short toast: the string resource found for the code is shown, or
 * else the code itself as digits.
 */
package talnolor;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a failed picture call's status as its text (on the UI thread).
 */
public class UploadErrorRunnable implements Runnable {
    public final int code;
    public final int kind;
    public final Object callback;

    public UploadErrorRunnable(int code, int kind, Object callback) {
        this.code = code;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void run() {
        Context context = AppConfig2.instance.context;
        int text = CloudManager.INSTANCE.getStatusString(code, context);
        // A resource id of 0 means no text is known for the code, so a status of 404 would show as
        // "404".
        Toast.makeText(context, text != 0 ? context.getString(text) : String.valueOf(code), Toast.LENGTH_SHORT).show();
    }
}
