/*
 * Builds a GestureDetector from a context and a listener and keeps it in a nested holder. Callers
 * reach the detector through holder.detector.
 */
package talnolor;

import android.content.Context;
import android.view.GestureDetector;

public final class GestureHolder {
    public final GestureDetectorHolder holder;

    public GestureHolder(Context context, GestureDetector.SimpleOnGestureListener listener) {
        this.holder = new GestureDetectorHolder(context, listener);
    }

    public static final class GestureDetectorHolder {
        public final GestureDetector detector;

        public GestureDetectorHolder(Context context, GestureDetector.SimpleOnGestureListener listener) {
            // With a null handler, the detector uses the looper of the thread that creates it.
            this.detector = new GestureDetector(context, listener, null);
        }
    }
}
