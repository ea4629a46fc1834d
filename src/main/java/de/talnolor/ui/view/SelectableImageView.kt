/*
 * Image view that draws a tinted copy of its drawable behind the image while the view is selected,
 * and reports its selection state to accessibility services. The overlay is rebuilt in
 * `invalidate` only when a different drawable instance is set, and `onDraw` paints it before the
 * image itself.
 */
package de.talnolor.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.appcompat.widget.AppCompatImageView
import de.talnolor.common.R
import de.talnolor.utils.AppUtils
import talnolor.ResourceCompat

class SelectableImageView(
    context: Context,
    attrs: AttributeSet?,
) : AppCompatImageView(context, attrs, 0) {
    private var selectedOverlay: Drawable? = null
    /**
     * `SRC_ATOP` keeps the overlay's alpha shape and paints it in the activated colour.
     */
    private val highlightFilter = PorterDuffColorFilter(ResourceCompat.Impl.getColor(
        context,
        R.color.haf_control_activated),
        PorterDuff.Mode.SRC_ATOP)


    /**
     * Identity hash of the drawable the overlay was built for. It lets repeated `invalidate` calls
     * skip rebuilding the overlay.
     */
    private var lastDrawableHash: Int = 0
    private val padding = AppUtils.dpToPx(context, 2f)

    override fun invalidate() {
        super.invalidate()
        val d = drawable
        if (d != null) {
            val identityCode = System.identityHashCode(d)
            if (identityCode == lastDrawableHash) {
                // The drawable is unchanged, so the existing overlay is kept.
                return
            }
            lastDrawableHash = identityCode
        }
        // Each new drawable gets its own mutated copy, so the colour filter does not reach the
        // displayed image. A null drawable leaves the overlay null.
        selectedOverlay = d?.constantState?.newDrawable()?.mutate()?.let { newDrawable ->
            val bounds = newDrawable.bounds
            // The copy is grown by `padding` on every side. From empty bounds with a 24 px icon
            // and a padding of 5 px, the bounds become (-5, -5, 29, 29).
            bounds.right += bounds.left + drawable.intrinsicWidth + padding
            bounds.left -= padding
            bounds.bottom += bounds.top + drawable.intrinsicHeight + padding
            bounds.top -= padding
            newDrawable.apply {
                colorFilter = highlightFilter
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        if (canvas != null) {
            if (isSelected) {
                // The overlay is drawn before `super.onDraw`, so it lies under the image as a
                // halo.
                selectedOverlay?.draw(canvas)
            }
        }
        super.onDraw(canvas)
    }

    override fun onInitializeAccessibilityEvent(event: AccessibilityEvent?) {
        super.onInitializeAccessibilityEvent(event)
        event?.isChecked = isSelected
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(info)
        info?.apply {
            // A selected view is reported as checked, not checkable and not clickable, and its
            // click action is removed. An unselected view gets the click action added.
            isChecked = isSelected
            isCheckable = !isSelected
            isClickable = !isSelected
            if (isSelected) {
                removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
            } else {
                addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
            }
        }
    }
}
