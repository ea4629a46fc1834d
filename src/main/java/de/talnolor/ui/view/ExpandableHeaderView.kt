package de.talnolor.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import talnolor.HeaderAnimationUpdater

/**
 * A header whose [content] under it expands and collapses animated: [setExpanded] runs an animator
 * whose every frame ([HeaderAnimationUpdater]) shows that part of the content's height
 * ([updateAnimatedViews]).
 */
class ExpandableHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /** The part shown only while expanded; null: none. */
    var content: View? = null

    /** 1: expanded, 0: collapsed, in between while animating. */
    var expandFraction = 1f
        private set

    private val animator = ValueAnimator.ofFloat(1f, 1f).apply { addUpdateListener(HeaderAnimationUpdater(this@ExpandableHeaderView)) }

    init {
        orientation = VERTICAL
    }

    /** Expands or collapses the content, animated from where it is now. */
    fun setExpanded(expanded: Boolean) {
        animator.cancel()
        animator.setFloatValues(expandFraction, if (expanded) 1f else 0f)
        animator.start()
    }

    /** Shows the content at the animator's current fraction of its height (hidden at 0). */
    fun updateAnimatedViews() {
        expandFraction = animator.animatedValue as Float
        val view = content ?: return
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        view.layoutParams = view.layoutParams.apply { height = (view.measuredHeight * expandFraction).toInt() }
        view.visibility = if (expandFraction > 0f) VISIBLE else GONE
    }
}
