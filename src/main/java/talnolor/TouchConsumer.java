/*
 * Returning true marks each touch as handled, so the view's own touch handling never receives it.
 */
package talnolor;

import android.view.MotionEvent;
import android.view.View;

/** Consumes every touch event. */
public final class TouchConsumer implements View.OnTouchListener {
    
    @Override 
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
