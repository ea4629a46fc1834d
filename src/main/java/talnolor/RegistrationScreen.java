/*
 * Builds the registration form and wires its inputs to a RegisterViewModel held by this screen.
 * Each EditText and the terms CheckBox is bound through BindingUtils to its LiveData field. The
 * register button passes this screen to ClickDispatcher2, which can read the entered values from
 * viewModel.
 */
package talnolor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import de.talnolor.spf.R;
import de.talnolor.utils.livedata.BindingUtils;

/**
 * Registration: e-mail as user name, password twice, terms accepted. The register button is
 * checked and sent by ClickDispatcher2 kind 15.
 */
public class RegistrationScreen extends BaseFragment {
    /**
     * The model is created with the fragment instance. A fresh instance therefore starts with
     * empty fields and terms unchecked.
     */
    public final RegisterViewModel viewModel = new RegisterViewModel();

    public RegistrationScreen() {
        // Being on the back stack lets handleBackAction, called after a successful registration,
        // return to the previous screen.
        addToBackStack = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haf_screen_mmi_register, container, false);
        setTitle(R.string.haf_mmi_register);
        BindingUtils.bindEditText((EditText) view.findViewById(R.id.mmi_input_email), this, viewModel.email);
        BindingUtils.bindEditText((EditText) view.findViewById(R.id.mmi_input_password), this, viewModel.password);
        BindingUtils.bindEditText((EditText) view.findViewById(R.id.mmi_input_repeat_password), this, viewModel.passwordRepeat);
        BindingUtils.bindCompoundButton((CheckBox) view.findViewById(R.id.mmi_check_terms), this, viewModel.termsAccepted);
        view.findViewById(R.id.button_register).setOnClickListener(new ClickDispatcher2(15, this));
        return view;
    }
}
