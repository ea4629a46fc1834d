package talnolor;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

/**
 * Applies each animation frame to the alpha of c_3. The animator must produce float values, or the
 * cast in onAnimationUpdate fails.
 */
public final class TextInputAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final com.google.android.material.textfield.a textInputLayout;

    public TextInputAlphaUpdateListener(final com.google.android.material.textfield.a textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    @Override
    public void onAnimationUpdate(@NonNull final ValueAnimator valueAnimator) {
        final float floatValue = (float) valueAnimator.getAnimatedValue();
        this.textInputLayout.c_3.setAlpha(floatValue);
    }
}
