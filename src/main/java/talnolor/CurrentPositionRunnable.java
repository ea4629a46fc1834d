/*
 * Shows a deferred error for a CurrentPositionResolver: mode 0 gives a timeout alert and any other
 * mode gives the location service error dialog, but nothing appears once the resolver has
 * finished.
 */
package talnolor;

import de.talnolor.common.R;
import de.talnolor.utils.CurrentPositionResolver;

public final class CurrentPositionRunnable implements Runnable {
    public final CurrentPositionResolver resolver;
    public final int mode;

    public CurrentPositionRunnable(CurrentPositionResolver resolver, int mode) {
        this.mode = mode;
        this.resolver = resolver;
    }

    @Override
    public void run() {
        CurrentPositionResolver resolver;
        // mode 0 reports a timeout, every other mode a location service error
        switch (mode) {
            case 0:
                resolver = this.resolver;
                // Unlike the other branch, only showErrorDialog enables the timeout alert.
                if (!resolver.finished && resolver.showErrorDialog) {
                    final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(resolver.context);
                    builder.setMessage(R.string.haf_error_current_position_timeout);
                    // A null listener makes OK simply dismiss the dialog.
                    builder.setPositiveButton(R.string.haf_ok, null);
                    builder.show();
                }
                break;
            default:
                resolver = this.resolver;
                // Either flag is enough, so a caller can turn off other errors yet keep this
                // dialog, as LocationResolver does.
                if (!resolver.finished && (resolver.showErrorDialog || resolver.handleLocationServiceError)) {
                    LocationServiceHelper.showLocationServiceErrorDialog(resolver.context);
                }
                break;
        }

    }
}
