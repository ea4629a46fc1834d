package talnolor;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.utils.livedata.BindingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A screen of the app: a fragment with a title and menu actions, shown by the activity's
 * navigation. The activity asks it first when back is pressed.
 */
public class BaseFragment extends Fragment {
    public String title;
    public final List<MenuAction> menuActions = new ArrayList<>();
    /** Whether the screen goes on the back stack of its navigation when shown. */
    public boolean addToBackStack;
    /** Set by screens once they set themselves up (login) or their title (password, picture); nothing reads them here. */
    public boolean configured, titleEnabled, titleSet;

    /** Whether the screen takes back presses itself (with a BackPressedHandler on the activity). */
    public boolean handlesBackPress;

    /** Asks the user for permissions; the answer goes to {@link #onLocationPermissionChanged}. */
    public final ActivityResultLauncher<String[]> permissionsRequest =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onLocationPermissionChanged);

    /** The user's answer to {@link #permissionsRequest}: granted or not per permission. */
    public void onLocationPermissionChanged(Map<String, Boolean> permissionResult) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public String getTitle() {
        return title;
    }

    /** A new title of the shown screen reaches the action bar at once. */
    public void setTitle(String title) {
        this.title = title;
        FragmentActivity activity = getActivity();
        if (activity instanceof NavigationActivity && isAdded()) {
            activity.runOnUiThread(new Runner((NavigationActivity) activity, 0));
        }
    }

    /** The title from a string resource; shown once the screen is attached. */
    public void setTitle(int titleResId) {
        setTitle(isAdded() ? getString(titleResId) : null);
        this.titleResId = titleResId;
    }

    /** A string resource title set before the screen was attached (0: none). */
    public int titleResId;

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        if (title == null && titleResId != 0) {
            title = context.getString(titleResId);
        }
    }

    /** A menu action running [action], at position [order], without an icon. */
    public MenuAction addSimpleMenuAction(int titleResId, int order, Runnable action) {
        return addSimpleMenuAction(titleResId, 0, order, action);
    }

    /** A menu action running [action], at position [order]; it goes into the action bar if there is room. */
    public MenuAction addSimpleMenuAction(int titleResId, int iconResId, int order, Runnable action) {
        SimpleMenuAction item = new SimpleMenuAction(action, View.generateViewId());
        item.setTitleResId(titleResId);
        item.setIconResId(iconResId);
        item.order = order;
        item.setShowAsActionIfRoom(true);
        return addMenuAction(item);
    }

    /** Shows [data] in [view] (if any) while the screen's view lives. */
    public void bindText(TextView view, LiveData<? extends CharSequence> data) {
        if (view != null) BindingUtils.bindText(view, getViewLifecycleOwner(), data);
    }

    /** Shows [view] (if any) while [data] is true, while the screen's view lives. */
    public void bindVisibility(View view, LiveData<Boolean> data) {
        if (view != null) BindingUtils.bindVisibility(view, getViewLifecycleOwner(), data);
    }

    /** Leaves the screen: back to the previous screen of its stack. */
    public void handleBackAction() {
        if (getActivity() instanceof NavigationActivity) {
            ((NavigationActivity) getActivity()).menuDelegate.goBack();
        }
    }

    public <T extends MenuAction> T addMenuAction(T action) {
        menuActions.add(action);
        invalidateMenu();
        return action;
    }

    public final void invalidateMenu() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Each action becomes a menu item with its item id, order, title and icon; actions that ask
     * for it go into the action bar if there is room.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        for (MenuAction action : menuActions) {
            MenuItem item = menu.add(Menu.NONE, action.getItemId(), action.order, action.getTitleResId());
            if (action.getIconResId() != 0) {
                item.setIcon(action.getIconResId());
            }
            item.setVisible(action.isVisible());
            item.setShowAsAction(action.getShowAsActionIfRoom() ? MenuItem.SHOW_AS_ACTION_IF_ROOM : MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        for (MenuAction action : menuActions) {
            if (action.getItemId() == item.getItemId()) {
                action.execute();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /** Back handling of the screen: true when it consumed the back press. */
    public boolean onBackPressed() {
        return false;
    }
}
