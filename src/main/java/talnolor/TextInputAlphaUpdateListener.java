package talnolor;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

/**
 * Applies each animation frame to the alpha of endIconView. The animator must produce float values, or the
 * cast in onAnimationUpdate fails.
 */
public final class TextInputAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final com.google.android.material.textfield.ClearTextEndIconDelegate textInputLayout;

    public TextInputAlphaUpdateListener(final com.google.android.material.textfield.ClearTextEndIconDelegate textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    @Override
    public void onAnimationUpdate(@NonNull final ValueAnimator valueAnimator) {
        final float floatValue = (float) valueAnimator.getAnimatedValue();
        this.textInputLayout.endIconView.setAlpha(floatValue);
    }
}
