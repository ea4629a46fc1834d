package talnolor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import de.talnolor.spf.R;
import de.talnolor.utils.ConcurrencyUtils;
import de.talnolor.utils.livedata.BindingUtils;

/**
 * Asks the cloud to reset the password of a user name (the job of DispatchRunnable kind 17, which
 * stays pending) and shows the answer (UiChangeObserver kind 10's job). The model's text is the
 * user name, its flag the button's enabled state, its number the status.
 */
public class ForgotPasswordScreen extends BaseFragment {
    public final SearchStateViewModel model;

    public ForgotPasswordScreen(SearchStateViewModel model) {
        this.model = model;
        addToBackStack = true;
        model.flagState.setValue(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haf_screen_mmi_forgot_password, container, false);
        setTitle(R.string.haf_mmi_forgot_password);
        BindingUtils.bindEditText((EditText) view.findViewById(R.id.input_username), this, model.textState);
        View button = view.findViewById(R.id.button_reset_password);
        BindingUtils.bindEnabled(button, this, model.flagState);
        button.setOnClickListener(v -> {
            Context context = requireContext();
            ConcurrencyUtils.runOnBackgroundThread(() -> resetPassword(context));
        });
        model.numberState.observe(this, this::showResult);
        return view;
    }

    /** DispatchRunnable kind 17: runs off the UI thread. */
    private void resetPassword(Context context) {
        try {
            // CloudManager is initialised on first use, since a reset can be requested before
            // anything else has set it up.
            if (!CloudManager.INSTANCE.getInitialized()) {
                CloudManager.INSTANCE.init(context);
            }
            // With no text entered, nothing is requested and no state changes.
            if (model.textState.getValue() != null) {
                // The flag is false while the reset runs. The return code is posted before the
                // flag turns true again.
                model.flagState.postValue(false);
                model.numberState.postValue(CloudManager.INSTANCE.resetPassword(model.textState.getValue()));
                model.flagState.postValue(true);
            }
        } catch (CloudException e) {
            e.printStackTrace();
        }
    }

    /** UiChangeObserver kind 10: 0 means success and closes the screen; other codes show their text. */
    private void showResult(Integer feedback) {
        Context context = getContext();
        if (feedback == null || context == null) {
            return;
        }
        boolean success = feedback == 0;
        Toast.makeText(context, success ? R.string.haf_mmi_forgot_password_sent
                : CloudManager.INSTANCE.getStatusString(feedback, context), Toast.LENGTH_SHORT).show();
        // After an error the user stays on the screen.
        if (success) {
            TalnolorUtils.getNavigationHost(this).goBack();
        }
    }
}
