package talnolor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.talnolor.spf.R;
import de.talnolor.utils.ConcurrencyUtils;
import de.talnolor.utils.livedata.BindingUtils;

/**
 * Asks the cloud to reset the password of a user name (DispatchRunnable kind 17); the answer is
 * shown by UiChangeObserver kind 10. The model's text is the user name, its flag the button's
 * enabled state, its number the status.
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
        button.setOnClickListener(v -> ConcurrencyUtils.runOnBackgroundThread(new DispatchRunnable(17, model, requireContext())));
        model.numberState.observe(this, new UiChangeObserver(10, this));
        return view;
    }
}
