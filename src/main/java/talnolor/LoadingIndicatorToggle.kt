/*
 * Shows, resumes or hides the three-icon loading animation of a LoadingIndicatorView depending on
 * a Boolean argument. The AnimatorSet is kept on the view, so hiding pauses it and a later show
 * resumes it instead of building a new one.
 */
package talnolor

import android.animation.AnimatorSet
import android.view.View

import de.talnolor.maps.view.LoadingIndicatorView

class LoadingIndicatorToggle(val indicator: LoadingIndicatorView) : ResultFunction<Any?, Any> {
    override fun invoke(show: Any?) : Any {
        // A non-Boolean or null argument fails this cast.
        val show = show as Boolean
        if (show && indicator.animatorSet == null) {
            // start a new animation only if none was set
            indicator.visibility = View.VISIBLE
            val animations = AnimatorSet()
            // The offsets 0, 120 and 240 stagger the three icons, and listOfNotNull drops any icon
            // that is null.
            animations.playTogether(listOfNotNull(
                indicator.firstIcon?.let { LoadingIndicatorView.createAnimation(indicator, it, 0L) },
                indicator.secondIcon?.let { LoadingIndicatorView.createAnimation(indicator, it, 120L) },
                indicator.thirdIcon?.let { LoadingIndicatorView.createAnimation(indicator, it, 240L) }
            ))
            animations.start()
            indicator.animatorSet = animations
        } else if (show && indicator.animatorSet != null && indicator.animatorSet.isPaused) {
            indicator.visibility = View.VISIBLE
            indicator.animatorSet?.resume()
        } else if (!show) {
            indicator.animatorSet?.pause()
            indicator.visibility = View.INVISIBLE
        }
        return Unit
    }
}
