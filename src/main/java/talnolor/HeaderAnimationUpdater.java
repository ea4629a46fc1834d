/*
 * Animator listener that asks the given ExpandableHeaderView to update its animated views on each
 * animation frame; the animator's current value is not read here.
 */
package talnolor;

import android.animation.ValueAnimator;

import de.talnolor.ui.view.ExpandableHeaderView;

/**
 * Updates the {@link ExpandableHeaderView} on every animation frame.
 */
public final class HeaderAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final ExpandableHeaderView header;

    public HeaderAnimationUpdater(ExpandableHeaderView header) {
        this.header = header;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        this.header.updateAnimatedViews();
    }

}
