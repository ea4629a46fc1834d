package talnolor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.app.menu.NavigationAction;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.spf.R;

/**
 * The logged-in account (drawer entry "mmi.account"): its name and picture, and log out. Once the
 * session ends the drawer's login entry is shown.
 */
public class AccountFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haf_screen_mmi_account, container, false);
        setTitle(R.string.haf_nav_title_my_account);
        MmiAccountManager accounts = MmiAccountManager.getInstance();
        TextView name = view.findViewById(R.id.text_username);
        name.setText(accounts.username);
        accounts.account.observe(getViewLifecycleOwner(), username -> {
            name.setText(username);
            NavigationAction login = NavigationActionProvider.getAction("login");
            if (username == null && login != null && getActivity() instanceof NavigationActivity) {
                ((NavigationActivity) getActivity()).menuDelegate.navigate(login);
            }
        });
        ImageView picture = view.findViewById(R.id.image_profile_picture);
        AccountImageHolder.getInstance().image.observe(getViewLifecycleOwner(), bitmap -> {
            if (bitmap != null) {
                picture.setImageBitmap(bitmap);
            } else {
                picture.setImageResource(R.drawable.haf_menu_account);
            }
        });
        view.findViewById(R.id.button_logout).setOnClickListener(v -> accounts.logout());
        return view;
    }
}
