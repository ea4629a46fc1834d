/*
 * Permission result callback for a ConnectionDetailsScreen. If notification permission was
 * granted, it resumes the action the screen left pending; otherwise it shows a denial snackbar on
 * the screen's view.
 */
package talnolor;

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.utils.PermissionUtils;

import java.util.Map;

public final class PlanDetailsPermissionCallback implements ConnectionDetailsAdapter.AdapterHost, ResultCallback {
    public final ConnectionDetailsScreen screen;

    public PlanDetailsPermissionCallback(ConnectionDetailsScreen connectionDetailsScreen) {
        this.screen = connectionDetailsScreen;
    }

    @Override
    public final void onResult(Object obj) {
        ConnectionDetailsScreen connectionDetailsScreen = this.screen;
        int i = ConnectionDetailsScreen.DEFAULT_FLAGS;
        // The result is cast to a Map of permission results. Any other type throws
        // ClassCastException.
        if (PermissionUtils.hasNotificationPermission((Map) obj)) {
            // pendingItem and pendingOptions are whatever the screen stored before asking, and
            // they are passed back to it as they are.
            connectionDetailsScreen.resumeAfterPermission(connectionDetailsScreen.pendingItem, connectionDetailsScreen.pendingOptions);
        } else {
            PermissionSnackbars.showNotificationPermissionDenied(connectionDetailsScreen.getView());
        }
    }
}
