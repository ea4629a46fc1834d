/*
 * Screen for changing a password. It inflates two text inputs and a button, binds the inputs to
 * the view model's newPassword and repeatedPassword, and enables the button according to
 * canSubmit. A click runs ChangePasswordRunnable on a background thread with the shared view model
 * and the current context. The outcome arrives through the model's changeResult, which a
 * ChangeObserver watches. The view model comes in through the constructor and is used by every
 * step.
 */
package talnolor;

import haf.ChangeObserver;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import de.talnolor.android.R;
import de.talnolor.utils.ConcurrencyUtils;
import de.talnolor.utils.livedata.BindingUtils;

public final class ChangePasswordFragment extends BaseFragment {
    public static final int DEFAULT_FLAGS = 0;
    public Button changeButton;
    public EditText newPasswordInput;
    public EditText repeatPasswordInput;
    public final ChangePasswordViewModel viewModel;

    public final class ChangeClickListener implements View.OnClickListener {
        public ChangeClickListener() {
        }

        @Override
        public final void onClick(View view) {
            // The click does nothing when the fragment has no context, because the runnable is
            // built with one.
            if (ChangePasswordFragment.this.getContext() != null) {
                ChangePasswordViewModel viewModel = ChangePasswordFragment.this.viewModel;
                Context context = ChangePasswordFragment.this.getContext();
                ConcurrencyUtils.runOnBackgroundThread(new ChangePasswordRunnable(viewModel, context));
            }
        }
    }

    public ChangePasswordFragment(ChangePasswordViewModel viewModel) {
        this.viewModel = viewModel;
        this.titleEnabled = true;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.haf_screen_mmi_change_password, viewGroup, false);
        this.newPasswordInput = (EditText) inflate.findViewById(R.id.mmi_input_new_password);
        this.repeatPasswordInput = (EditText) inflate.findViewById(R.id.mmi_input_repeat_password);
        Button button = (Button) inflate.findViewById(R.id.button_change_password);
        this.changeButton = button;
        // findViewById returns null when the layout has no such id, so the listener is attached
        // only when the button exists.
        if (button != null) {
            button.setOnClickListener(new ChangeClickListener());
        }
        BindingUtils.bindEditText(this.newPasswordInput, this, this.viewModel.newPassword);
        BindingUtils.bindEditText(this.repeatPasswordInput, this, this.viewModel.repeatedPassword);
        BindingUtils.bindEnabled(this.changeButton, this, this.viewModel.canSubmit);
        // The fragment is the lifecycle owner here, so LiveData stops delivering results to this
        // observer once the fragment is destroyed.
        this.viewModel.changeResult.observe(this, new ChangeObserver(15, this));
        setTitle(de.talnolor.spf.R.string.haf_mmi_edit_profile);
        return inflate;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        Button button = this.changeButton;
        if (button != null) {
            // Clearing the listener means the button no longer refers to the inner listener, which
            // holds this fragment, after the view is torn down.
            button.setOnClickListener(null);
        }
    }
}
