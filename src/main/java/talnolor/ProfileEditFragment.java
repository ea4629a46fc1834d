/*
 * Shows the signed-in account's profile. It inflates the account screen and binds the username,
 * each personal data field and the profile picture to live data. It also wires the buttons to
 * change the password, edit personal data, add a picture or delete the account. Personal data is
 * observed from the repository, and a load starts each time the view is created.
 */
package talnolor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.spf.R;
import de.talnolor.utils.livedata.BindingUtils;

public class ProfileEditFragment extends BaseScreenFragment {
    /**
     * Mode handed to the personal data editor by the edit button.
     */
    public static final int DEFAULT_MODE = 0;

    /**
     * Created anew in each onCreateView; it supplies the personal data fields that are shown.
     */
    public PersonalDataForm viewModel;

    public ProfileEditFragment() {
        screenFlag = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The title is set on attach, before any view exists.
        setTitle(R.string.haf_mmi_edit_profile);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_mmi_edit_account, container, false);

        viewModel = new PersonalDataForm(getContext(), null);
        ProfilePictureModel mmiFormController = new ProfilePictureModel(getContext());

        // bind user information
        TextView usernameTextView = rootView.findViewById(de.talnolor.android.R.id.text_username);
        // The current username shows at once and is bound again each time the account live data
        // changes.
        bindText(usernameTextView, MmiAccountManager.getInstance().username);
        MmiAccountManager.getInstance().account.observe(this, username -> bindText(usernameTextView, username));

        // bind personal data
        bindProfileField(rootView.findViewById(de.talnolor.android.R.id.text_first_name), viewModel.firstName);
        bindProfileField(rootView.findViewById(de.talnolor.android.R.id.text_last_name), viewModel.lastName);
        bindProfileField(rootView.findViewById(R.id.text_street), viewModel.streetAndHouseNumber);
        bindProfileField(rootView.findViewById(de.talnolor.android.R.id.text_post_code), viewModel.postCode);
        bindProfileField(rootView.findViewById(de.talnolor.android.R.id.text_city), viewModel.city);
        bindProfileField(rootView.findViewById(de.talnolor.android.R.id.text_country), viewModel.country);
        bindProfileField(rootView.findViewById(de.talnolor.android.R.id.text_phone), viewModel.telephoneDisplay);
        bindProfileField(rootView.findViewById(de.talnolor.android.R.id.text_mkaart), viewModel.mkaartDisplay);
        bindProfileField(rootView.findViewById(de.talnolor.android.R.id.text_date_of_birth), viewModel.dateOfBirthDisplay);
        PersonalDataRepository.getInstance().getData().observe(this, new ChangeDispatcher(11, this));
        // A load starts each time the view is built, and its data reaches the observer registered
        // just above.
        PersonalDataRepository.getInstance().load();

        // bind profile picture
        bindImage(rootView.findViewById(de.talnolor.android.R.id.image_profile_picture), mmiFormController.picture);

        // bind buttons
        rootView.findViewById(de.talnolor.android.R.id.button_change_password).setOnClickListener(v -> AccountActionMenu.startChangePassword(getContext()));
        rootView.findViewById(de.talnolor.android.R.id.button_edit_personal_data).setOnClickListener(view -> AccountActionMenu.startEditRequest(getContext(), DEFAULT_MODE));
        // The method reference receives the clicked view.
        rootView.findViewById(de.talnolor.android.R.id.button_add_profile_picture).setOnClickListener(AccountActionMenu::startMediaProvisionRequest);
        rootView.findViewById(de.talnolor.android.R.id.button_delete_account).setOnClickListener(view -> MmiAccountManager.getInstance().deleteAccount());

        return rootView;
    }

    /**
     * Visibility is bound through BindingUtils only when the view exists, but bindText is called
     * either way, even with a null field.
     */
    public void bindProfileField(TextView field, androidx.lifecycle.LiveData data) {
        if (field != null)
            BindingUtils.bindVisibleOrGoneOnEmpty(field, this, data);

        bindText(field, data);
    }
}
