/*
 * Turns touch events on a map view into a delayed long-press action. A press posts a
 * DeferredAction to a main-thread handler after the system long-press timeout and records the map
 * center. Moving the map, lifting, cancelling or adding a second pointer removes it again, so the
 * action runs only if the press stays still long enough.
 */
package talnolor;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;

public final class LongPressDetector {
    public GeoPoint lastPoint;
    public MapView mapView;
    public Handler handler = new Handler(Looper.getMainLooper());

    public LongPressDetector(MapView mapView) {
        this.mapView = mapView;
    }

    public final void handleTouch(MotionEvent motionEvent, MapClickListener onClickListener) {
        // Raw action values are compared: 0 is ACTION_DOWN, 2 ACTION_MOVE, 1 ACTION_UP and 3
        // ACTION_CANCEL.
        if (motionEvent.getAction() == 0) {
            this.handler.postDelayed(new DeferredAction(this, motionEvent, onClickListener, 1), ViewConfiguration.getLongPressTimeout());
            this.lastPoint = this.mapView.getCenter();
        } else if (motionEvent.getAction() == 2) {
            GeoPoint currentPoint = this.mapView.getCenter();
            // A move cancels only when the map center changed since the last event. A null center
            // never cancels but is stored, so the next non-null center counts as a change.
            if (currentPoint != null && !currentPoint.equals(this.lastPoint)) {
                // Passing null removes every pending callback and message on this handler, not
                // just the long-press action.
                this.handler.removeCallbacksAndMessages(null);
            }
            this.lastPoint = currentPoint;
        } else if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
            this.handler.removeCallbacksAndMessages(null);
        } else if (motionEvent.getPointerCount() > 1) {
            // Pointer-down and pointer-up events of extra fingers match none of the values above,
            // so they reach this check.
            this.handler.removeCallbacksAndMessages(null);
        }
    }

}
