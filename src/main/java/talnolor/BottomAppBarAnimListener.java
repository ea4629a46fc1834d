/*
 * Animator listener bound to one BottomAppBar; when the animation ends it clears the bar's
 * modeAnimator field, and its start callback does nothing.
 */
package talnolor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomAppBarAnimListener extends AnimatorListenerAdapter {
    public final BottomAppBar bottomAppBar;

    public BottomAppBarAnimListener(BottomAppBar bottomAppBar) {
        this.bottomAppBar = bottomAppBar;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Clearing the field drops the bar's reference to the finished animator.
        this.bottomAppBar.modeAnimator = null;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
