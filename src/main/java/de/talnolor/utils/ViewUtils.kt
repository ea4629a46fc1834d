package de.talnolor.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.content.res.AppCompatResources

/**
 * Null-tolerant view setters: each does nothing for a null view.
 */
object ViewUtils {
    /** Shows the view, or hides it with [hiddenMode] (GONE unless INVISIBLE is asked for). */
    @JvmStatic
    @JvmOverloads
    fun setVisible(view: View?, visible: Boolean, hiddenMode: Int = View.GONE) {
        view?.visibility = if (visible) View.VISIBLE else hiddenMode
    }

    @JvmStatic
    fun isVisible(view: View?): Boolean = view != null && view.visibility == View.VISIBLE

    @JvmStatic
    fun setText(view: TextView?, text: CharSequence?) {
        view?.text = text
    }

    /** Sets the text and shows the view only when [visible]. */
    @JvmStatic
    fun setTextAndVisible(view: TextView?, text: CharSequence?, visible: Boolean) {
        setText(view, text)
        setVisible(view, visible)
    }

    /** Sets the text; the view is shown only when the text is not empty. */
    @JvmStatic
    fun setTextAndVisibility(view: TextView?, text: CharSequence?) {
        setTextAndVisible(view, text, !text.isNullOrEmpty())
    }

    /** As above, and [contentDescription] is read out instead of the text. */
    @JvmStatic
    fun setTextAndVisibility(view: TextView?, text: CharSequence?, contentDescription: CharSequence?) {
        setTextAndVisibility(view, text)
        view?.contentDescription = contentDescription
    }

    @JvmStatic
    fun setImageDrawable(view: ImageView?, drawable: Drawable?) {
        view?.setImageDrawable(drawable)
    }

    @JvmStatic
    fun setImageResource(view: ImageView?, resId: Int) {
        view?.setImageResource(resId)
    }

    @JvmStatic
    fun setOnClickListener(view: View?, listener: View.OnClickListener?) {
        view?.setOnClickListener(listener)
    }

    /** Enables or disables the view and, for a group, every view inside it. */
    @JvmStatic
    fun setEnabled(view: View?, enabled: Boolean) {
        view ?: return
        view.isEnabled = enabled
        if (view is ViewGroup) for (i in 0 until view.childCount) setEnabled(view.getChildAt(i), enabled)
    }

    /** Puts the drawable at the start of the text, keeping the other compound drawables. */
    @JvmStatic
    fun setDrawableLeft(view: TextView?, drawable: Drawable?) {
        view ?: return
        val d = view.compoundDrawablesRelative
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, d[1], d[2], d[3])
    }

    /** Puts the drawable resource at the start of the text; 0 removes it. */
    @JvmStatic
    fun setDrawableLeft(view: TextView?, resId: Int) {
        setDrawableLeft(view, if (resId != 0) view?.context?.let { AppCompatResources.getDrawable(it, resId) } else null)
    }

    /** Gives the view the theme's ripple background for clickable items. */
    @JvmStatic
    fun setClickableViewBackground(view: View?) {
        view ?: return
        val value = TypedValue()
        if (view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
            view.setBackgroundResource(value.resourceId)
        }
    }

    @JvmStatic
    fun generateViewId(): Int = View.generateViewId()

    @JvmStatic
    fun <T : View> hafRequireViewById(view: View, id: Int): T =
        view.findViewById<T>(id) ?: throw IllegalArgumentException("ID does not reference a View inside this View")

    /** Reads the styled attributes of a custom view and recycles the array afterwards. */
    @JvmStatic
    fun process(attrs: AttributeSet?, context: Context, styleable: IntArray, block: (TypedArray) -> Unit) {
        val array = context.obtainStyledAttributes(attrs, styleable)
        try {
            block(array)
        } finally {
            array.recycle()
        }
    }

    /** The activity behind a context, unwrapping context wrappers; null when there is none. */
    @JvmStatic
    fun findActivity(context: Context?): ComponentActivity? {
        var c = context
        while (c is ContextWrapper) {
            if (c is Activity) return c as? ComponentActivity
            c = c.baseContext
        }
        return null
    }

    /** Shows the view, fading it in when [animated]. */
    @JvmStatic
    fun expand(view: View, animated: Boolean) {
        view.animate().cancel()
        view.visibility = View.VISIBLE
        if (!animated) {
            view.alpha = 1f
            return
        }
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(ANIMATION_MS).start()
    }

    /** Hides the view (GONE), fading it out first when [animated]. */
    @JvmStatic
    fun collapse(view: View, animated: Boolean) {
        view.animate().cancel()
        if (!animated || view.visibility != View.VISIBLE) {
            view.visibility = View.GONE
            return
        }
        view.animate().alpha(0f).setDuration(ANIMATION_MS).withEndAction { view.visibility = View.GONE }.start()
    }

    private const val ANIMATION_MS = 200L
}
