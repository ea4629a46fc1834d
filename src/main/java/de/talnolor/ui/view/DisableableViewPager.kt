package de.talnolor.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose paging can be switched off: while [pagingEnabled] is false, neither swipes nor
 * setCurrentItem change the page; only [setCurrentItemIgnoreDisabled] still does.
 */
class DisableableViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    var pagingEnabled = true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = pagingEnabled && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = pagingEnabled && super.onTouchEvent(ev)

    override fun setCurrentItem(item: Int) {
        if (pagingEnabled) super.setCurrentItem(item)
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        if (pagingEnabled) super.setCurrentItem(item, smoothScroll)
    }

    /** Shows the page at [item] even while paging is disabled. */
    fun setCurrentItemIgnoreDisabled(item: Int) {
        super.setCurrentItem(item, true)
    }
}
