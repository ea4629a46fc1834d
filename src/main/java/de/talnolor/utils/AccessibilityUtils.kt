package de.talnolor.utils

import android.content.Context
import android.view.accessibility.AccessibilityManager

object AccessibilityUtils {
    /** True while touch exploration (a screen reader such as TalkBack) is on. */
    @JvmStatic
    fun isScreenReaderEnabled(context: Context?): Boolean {
        val am = context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager? ?: return false
        return am.isEnabled && am.isTouchExplorationEnabled
    }
}
