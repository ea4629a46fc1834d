/*
 * BitmapDrawable that keeps its own state array. It reports itself as stateful only while that
 * array is non-empty.
 */
package talnolor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class StatefulBitmapDrawable extends BitmapDrawable {
    public int[] states;

    public StatefulBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
        // Starts empty, so isStateful is false until setState receives a non-empty array.
        this.states = new int[0];
    }

    /**
     * True only when the drawable is stateful and its state array holds the value -1. A
     * non-stateful drawable returns false without its state being read.
     */
    public static boolean containsPositiveState(Drawable drawable) {
        if (drawable.isStateful()) {
            for (int i : drawable.getState()) {
                if (i == -1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int[] getState() {
        return this.states;
    }

    @Override
    public final boolean isStateful() {
        return this.states.length > 0;
    }

    @Override
    public final boolean setState(int[] stateSet) {
        // The array is kept as given, not copied, and true is returned on every call, even when
        // the state is unchanged.
        this.states = stateSet;
        return true;
    }
}
