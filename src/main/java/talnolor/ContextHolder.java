/*
 * Holds one mutable Android Context reference that callers can read or replace at any time.
 */
package talnolor;

import android.content.Context;

public final class ContextHolder {
    public Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
