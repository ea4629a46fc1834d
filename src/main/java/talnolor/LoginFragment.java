/*
 * Builds a login screen whose view tree is inflated once and reused whenever the fragment's view
 * is recreated. Editing a credential field clears that field's error, and the remember-login
 * switch writes its state to a key-value store and posts it to a live value held by the view
 * model. Two links open forgot-password and registration screens through the navigation host.
 * Listeners that are set on every view creation are removed again in onDestroyView.
 */
package talnolor;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import com.google.android.material.textfield.TextInputLayout;

import de.talnolor.spf.R;
import de.talnolor.utils.DummyTextWatcher;

public class LoginFragment extends BaseFragment {
  public static final int REQUEST_CODE = 0;

  public MapVisibilityViewModel viewModel;
  public ViewGroup rootView;
  public ProgressDialog progressDialog;
  public TextInputLayout usernameLayout;
  public EditText usernameField;
  public TextInputLayout passwordLayout;
  public EditText passwordField;  
  public Switch rememberSwitch;
  public View forgotLink;
  public View registerLink;
  
  
  /** The username field under the name the login button's listener (DispatchingClickListener kind 18) reads. */
  public EditText getUsernameInput() {
    return usernameField;
  }

  /** The password field under the name the login button's listener reads. */
  public EditText getPasswordInput() {
    return passwordField;
  }

  /******** lifecycle ********/

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.configured = true;

    // A fresh view model is made on every attach; its live value is created lazily in
    // onCreateView.
    this.viewModel = new MapVisibilityViewModel();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // Inflation, the text watchers and the login-button listener are set up only for the first
    // view; later calls reuse rootView, so watchers are never added twice.
    if (rootView == null) {
      rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_login, container, false);
      usernameField = rootView.findViewById(R.id.input_username);
      usernameLayout = rootView.findViewById(R.id.input_layout_username);
      if (usernameField != null && usernameLayout != null) {
        usernameField.addTextChangedListener(new DummyTextWatcher() {
          @Override
          public void afterTextChanged(Editable s) {
            usernameLayout.setError(null);
          }
        });
      }

      passwordField = rootView.findViewById(R.id.input_password);
      passwordLayout = rootView.findViewById(R.id.input_layout_password);
      if (passwordField != null && passwordLayout != null) {
        passwordField.addTextChangedListener(new DummyTextWatcher() {
          @Override
          public void afterTextChanged(Editable s) {
            passwordLayout.setError(null);
          }
        });
      }      

      rememberSwitch = rootView.findViewById(de.talnolor.android.R.id.mmi_remember_login_switch);
      forgotLink = rootView.findViewById(de.talnolor.android.R.id.mmi_btn_forgot_passwd_link);
      registerLink = rootView.findViewById(de.talnolor.android.R.id.mmi_btn_register_link);

      Button loginButton = rootView.findViewById(R.id.button_login);      
      loginButton.setOnClickListener(new DispatchingClickListener(18, this));

    } else {
      // A view can have only one parent, so the cached tree is detached from the container it was
      // last shown in before being returned again.
      if (rootView.getParent() != null) {
        ((ViewGroup) rootView.getParent()).removeView(rootView);
      }
    }

    if (rememberSwitch != null) {
      // The live value is created once and seeded with the stored save-client-data setting;
      // postValue delivers it on the main thread later, not synchronously.
      if (viewModel.mapVisible == null) {
        viewModel.mapVisible = new StateLiveData<>();
        viewModel.mapVisible.postValue(CloudManager.INSTANCE.isSaveClientDataEnabled());
      }
      viewModel.mapVisible.observe(this, new ChangeDispatcher(10, this));
      // Switch and link listeners are set on every view creation and cleared in onDestroyView,
      // because the same cached view objects outlive each view cycle.
      rememberSwitch.setOnCheckedChangeListener(new RememberLoginListener());
    }

    if (forgotLink != null) {
      forgotLink.setOnClickListener(new ForgotPasswordClickListener());
    }

    if (registerLink != null) {
      registerLink.setOnClickListener(new RegisterClickListener());
    }

    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    if (rememberSwitch != null) {
      rememberSwitch.setOnCheckedChangeListener(null);
    }

    if (forgotLink != null) {
      forgotLink.setOnClickListener(null);
    }

    if (registerLink != null) {
      registerLink.setOnClickListener(null);
    }
  }

  /******** inner classes ********/

  public final class RememberLoginListener implements CompoundButton.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      MapVisibilityViewModel model = viewModel;
      try {
        // The setting is stored as the string "true" or "false"; any failure to open or write the
        // store is swallowed, so the live value is still updated below.
        KeyValueStores.open("save_client_data_rms").put("save_client_data", isChecked ? "true" : "false");
      } catch (Exception ignored) {
      }
      StateLiveData<Boolean> rememberLogin = model.mapVisible;
      if (rememberLogin != null) {
        rememberLogin.postValue(isChecked);
      }
    }
  }

  public final class ForgotPasswordClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      ForgotPasswordScreen screen = new ForgotPasswordScreen(new SearchStateViewModel());
      // Each click builds a new screen and hands it to the navigation host of this fragment.
      TalnolorUtils.getNavigationHost(LoginFragment.this).showScreen(screen, null, 7);
    }
  }

  public final class RegisterClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      RegistrationScreen screen = new RegistrationScreen();
      TalnolorUtils.getNavigationHost(LoginFragment.this).showScreen(screen, null, 7);
    }
  }

}
