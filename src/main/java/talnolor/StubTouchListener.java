/*
 * Implements the long-click, hover and attach-state listener callbacks along with release and
 * setActive. Every one of these methods executes throw null, which raises a NullPointerException.
 */
package talnolor;

import android.view.MotionEvent;
import android.view.View;

public final class StubTouchListener implements View.OnLongClickListener, View.OnHoverListener, View.OnAttachStateChangeListener {

    public final void release() {
        throw null;
    }

    public final void setActive(boolean active) {
        throw null;
    }

    @Override
    public boolean onLongClick(View view) {
        throw null;
    }

    @Override
    public boolean onHover(View view, MotionEvent event) {
        throw null;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        throw null;
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        throw null;
    }
}
