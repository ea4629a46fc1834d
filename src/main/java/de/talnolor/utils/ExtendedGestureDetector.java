package de.talnolor.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A GestureDetector that also reports the end of a gesture: the finger lifted (onUp) or the
 * gesture taken away, e.g. by a parent that intercepts (onCancel).
 */
public class ExtendedGestureDetector extends GestureDetector {
    private final SimpleExtendedOnGestureListener listener;

    public ExtendedGestureDetector(Context context, SimpleExtendedOnGestureListener listener) {
        super(context, listener);
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                return listener.onUp(event) || handled;
            case MotionEvent.ACTION_CANCEL:
                listener.onCancel();
                return handled;
            default:
                return handled;
        }
    }

    public static class SimpleExtendedOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        public boolean onUp(MotionEvent e) {
            return false;
        }

        public void onCancel() {
        }
    }
}
