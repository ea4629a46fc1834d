/*
 * Moves accessibility focus onto the given view when run, then sends a view-focused event so
 * accessibility services announce it.
 */
package talnolor

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo

internal class AccessibilityFocusRunnable(
    private val view: View
) : Runnable {
    override fun run() {
        view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }
}
