package de.talnolor.maps.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Three icons in a row that fade in and out one after the other while the map loads. The first three
 * children are the icons; a missing child leaves its icon null. LoadingIndicatorToggle shows it
 * (starting or resuming {@link #animatorSet}) and hides it (pausing the set).
 */
public class LoadingIndicatorView extends LinearLayout {
    /** One fade lasts this long; the toggle starts the icons a third of it apart. */
    public static final long FADE_DURATION = 360L;

    /** The running animation of the icons; null until the indicator is first shown. */
    public AnimatorSet animatorSet;
    public View firstIcon;
    public View secondIcon;
    public View thirdIcon;

    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstIcon = getChildAt(0);
        secondIcon = getChildAt(1);
        thirdIcon = getChildAt(2);
    }

    /**
     * The endless fade of one icon, starting after the given delay (ms).
     */
    public static Animator createAnimation(LoadingIndicatorView indicator, View icon, long delay) {
        ObjectAnimator fade = ObjectAnimator.ofFloat(icon, View.ALPHA, 1f, 0.2f);
        fade.setDuration(FADE_DURATION);
        fade.setRepeatMode(ValueAnimator.REVERSE);
        fade.setRepeatCount(ValueAnimator.INFINITE);
        fade.setStartDelay(delay);
        return fade;
    }
}
