package talnolor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.app.menu.NavigationAction;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.spf.R;

/**
 * The logged-in account (drawer entry "mmi.account"): the profile with its actions, and log out.
 * Once the session ends the drawer's login entry is shown.
 */
public class AccountFragment extends ProfileEditFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setTitle(R.string.haf_nav_title_my_account);
        view.findViewById(R.id.button_logout).setOnClickListener(v -> MmiAccountManager.getInstance().logout());
        MmiAccountManager.getInstance().account.observe(getViewLifecycleOwner(), username -> {
            NavigationAction login = NavigationActionProvider.getAction("login");
            // Posted: the value may come while the screen itself is being shown.
            if (username == null && login != null && getActivity() instanceof NavigationActivity) {
                NavigationActivity activity = (NavigationActivity) getActivity();
                view.post(() -> activity.menuDelegate.navigate(login));
            }
        });
        return view;
    }
}
