/*
 * Reacts to the end of a push subscription load started from a PushAboEditScreen. Success
 * dismisses the progress dialog and navigates back, error dismisses it and shows a fixed error
 * toast, and cancel posts a UI-thread task that gets this listener and the dialog.
 */
package talnolor;

import android.app.ProgressDialog;

import de.talnolor.spf.R;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.UiUtils;

public final class ConfirmationListener implements LoadListener {
    public final PushAboEditScreen owner;
    public final ProgressDialog dialog;

    public ConfirmationListener(PushAboEditScreen owner, ProgressDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onSuccess() {
        this.dialog.dismiss();
        PushAboEditScreen owner = this.owner;
        TalnolorUtils.getNavigationHost(owner).navigateBack();
    }

    @Override
    public final void onError(final CharSequence charSequence) {
        this.dialog.dismiss();
        // The error text passed in is not shown; the toast always uses the haf_error_push string
        // resource.
        UiUtils.showToast(this.owner.requireContext(), R.string.haf_error_push, 0);
    }

    @Override
    public final void onCancel() {
        AppUtils.runOnUiThread(new TaggedRunnable(14, this, this.dialog));
    }
}
