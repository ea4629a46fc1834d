/*
 * Gives a transient bottom bar an accessibility dismiss action and dismisses the bar when that
 * action arrives; every other action goes to the default handling.
 */
package talnolor;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * Accessibility delegate that marks the bar as dismissable and dismisses it when the
 * dismiss action is performed.
 */
public final class SnackbarDismissDelegate extends AccessibilityDelegateCompat {
    public final BaseTransientBottomBar<?> bar;

    public SnackbarDismissDelegate(BaseTransientBottomBar<?> bar) {
        super();
        this.bar = bar;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(final View host, final AccessibilityNodeInfoCompat info) {
        // The default info is filled in first, so it does not overwrite the added dismiss action
        // or the dismissable flag.
        defaultDelegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
        info.addAction(AccessibilityNodeInfo.ACTION_DISMISS);
        info.nodeInfo.setDismissable(true);
    }

    @Override
    public final boolean performAccessibilityAction(final View host, final int action, final Bundle args) {
        if (action == AccessibilityNodeInfo.ACTION_DISMISS) {
            bar.dismiss();
            // Returning true reports the action as handled, so it is not passed on.
            return true;
        }
        return super.performAccessibilityAction(host, action, args);
    }
}
