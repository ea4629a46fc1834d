/*
 * Screen for editing personal data. onCreateView builds a PersonalDataForm from the data passed to
 * the constructor, binds nine input fields to its properties and wires the save button.
 * ResultObserver reacts to the outcome: it goes back when the error type is NONE and shows a toast
 * otherwise.
 */
package talnolor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import de.talnolor.cloud.model.MMIPersonalData;
import de.talnolor.spf.R;
import de.talnolor.utils.ErrorMessageFormatter;
import androidx.lifecycle.Observer;

public final class PersonalDataFragment extends BaseScreenFragment {
    public PersonalDataForm viewModel;
    /**
     * Supplies the starting values. Each onCreateView creates a new form from it, so a recreated
     * view begins again from these values, not from edits made in an earlier form.
     */
    public final MMIPersonalData personalData;

    /**
     * As an inner class it reaches the enclosing fragment for its context and back navigation. A
     * null value is ignored.
     */
    public final class ResultObserver implements Observer<Object> {

        @Override
        public final void onChanged(Object obj) {
            ErrorData errorData = (ErrorData) obj;
            if (errorData != null) {
                if (errorData.type == ErrorData.ErrorType.NONE) {
                    PersonalDataFragment.this.handleBackAction();
                } else {
                    // Duration 0 is Toast.LENGTH_SHORT, and the message text comes from
                    // ErrorMessageFormatter using the fragment's context.
                    Toast.makeText(PersonalDataFragment.this.getContext(), ErrorMessageFormatter.formatErrorForOutput(PersonalDataFragment.this.getContext(), errorData), 0).show();
                }
            }
        }
    }

    public PersonalDataFragment(MMIPersonalData personalData) {
        this.personalData = personalData;
        this.addToBackStack = true;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The base class runs first and the view it returns is discarded; the title is then set
        // from a string resource.
        super.onCreateView(layoutInflater, viewGroup, bundle);
        setTitle(R.string.haf_mmi_personaldata_title);
        View inflate = layoutInflater.inflate(de.talnolor.android.R.layout.haf_screen_mmi_personal_data, viewGroup, false);
        // The form must exist before the bindEditText calls, since each call binds an input to one
        // of its fields.
        this.viewModel = new PersonalDataForm(getContext(), this.personalData);
        // The save click goes through the shared ClickActionListener with code 23 and this
        // fragment.
        inflate.findViewById(R.id.button_save).setOnClickListener(new ClickActionListener(23, this));
        bindEditText((EditText) inflate.findViewById(de.talnolor.android.R.id.mmi_input_first_name), this.viewModel.firstName);
        bindEditText((EditText) inflate.findViewById(de.talnolor.android.R.id.mmi_input_last_name), this.viewModel.lastName);
        bindEditText((EditText) inflate.findViewById(de.talnolor.android.R.id.mmi_input_day_of_birth), this.viewModel.dateOfBirth);
        bindEditText((EditText) inflate.findViewById(de.talnolor.android.R.id.mmi_input_street), this.viewModel.streetAndHouseNumber);
        bindEditText((EditText) inflate.findViewById(de.talnolor.android.R.id.mmi_input_zip_code), this.viewModel.postCode);
        bindEditText((EditText) inflate.findViewById(de.talnolor.android.R.id.mmi_input_city), this.viewModel.city);
        bindEditText((EditText) inflate.findViewById(de.talnolor.android.R.id.mmi_input_country), this.viewModel.country);
        bindEditText((EditText) inflate.findViewById(de.talnolor.android.R.id.mmi_input_phonenumber), this.viewModel.telephoneNumber);
        bindEditText((EditText) inflate.findViewById(de.talnolor.android.R.id.mmi_input_mkaart_id), this.viewModel.mkaart);
        return inflate;
    }
}
