/*
 * Shows the outcome of a registration status that RegisterTask posted. Status 0 toasts success and
 * leaves the registration screen. Any other status toasts its text from CloudManager, or the bare
 * number.
 */
package talnolor;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import de.talnolor.spf.R;

/**
 * Answers a registration: on success back to the login screen, else the text of the status.
 */
public final class RegisterResultObserver implements Observer<Integer> {
    public final RegistrationScreen fragment;
    public final EventLiveData<Integer> result;

    public RegisterResultObserver(RegistrationScreen fragment, EventLiveData<Integer> result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void onChanged(Integer status) {
        // Detaching first makes each observer answer exactly one posted status.
        result.removeObserver(this);
        if (status == 0) {
            Toast.makeText(fragment.requireContext(), R.string.haf_mmi_register_successful, Toast.LENGTH_LONG).show();
            fragment.handleBackAction();
        } else {
            // A returned 0 means no string resource, so the raw code shows instead, e.g. "100".
            int text = CloudManager.INSTANCE.getStatusString(status, fragment.requireContext());
            Toast.makeText(fragment.requireContext(), text != 0 ? fragment.getString(text) : String.valueOf(status), Toast.LENGTH_LONG).show();
        }
    }
}
