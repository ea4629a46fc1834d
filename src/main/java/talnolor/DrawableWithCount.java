/*
 * Pairs a Drawable with an int badge count; both are final fields set once by the constructor.
 */
package talnolor;

import android.graphics.drawable.Drawable;

/**
 * Bundles a drawable and a count.
 */
public final class DrawableWithCount {

    public final Drawable drawable;
    public final int badgeCount;

    public DrawableWithCount(Drawable drawable, int badgeCount) {
        this.drawable = drawable;
        this.badgeCount = badgeCount;
    }
}
