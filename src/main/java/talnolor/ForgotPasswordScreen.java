package talnolor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.talnolor.spf.R;
import de.talnolor.utils.ConcurrencyUtils;
import de.talnolor.utils.livedata.BindingUtils;

/**
 * Asks the cloud to reset the password of a user name (the job of DispatchRunnable kind 17);
 * UiChangeObserver kind 10 shows the answer. The model's text is the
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
        model.numberState.observe(this, new UiChangeObserver(10, this));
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
}
