package talnolor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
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
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.UiUtils;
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
    /** Whether the screen offers feedback, shows the back arrow, keeps its title. */
    public boolean feedback;
    public boolean enableBackNavigation;
    public boolean titleFixed;
    /** Set by screens once they set themselves up (login) or their title (password, picture); nothing reads them here. */
    public boolean configured, titleEnabled, titleSet;

    /** Whether the screen takes back presses itself (with a BackPressedHandler on the activity). */
    public boolean handlesBackPress;

    /** The screen's tooltips while it shows them; null when it has none. */
    public de.talnolor.tooltip.Tooltip tooltip;

    /** Asks the user for permissions; the answer goes to {@link #onLocationPermissionChanged}. */
    public final ActivityResultLauncher<String[]> permissionsRequest =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onLocationPermissionChanged);

    /** The user's answer to {@link #permissionsRequest}: granted or not per permission. */
    public void onLocationPermissionChanged(Map<String, Boolean> permissionResult) {
        onPermissionsResult(permissionResult);
    }

    /** The answer to {@link #permissionsRequest} under the name the kids screens use. */
    public void onPermissionsResult(Map<String, Boolean> result) {
    }

    /** Whether the screen sets up its options menu: {@link #menuEnabled} under the kids screens' name. */
    public void setSetUpOptMenu(boolean setUp) {
        menuEnabled = setUp;
    }

    public boolean getSetUpOptMenu() {
        return menuEnabled;
    }

    /** The screen's tooltips ({@link #tooltip}) as the screens that add some name them. */
    public de.talnolor.tooltip.Tooltip getTooltipBuilder() {
        return tooltip;
    }

    /** A screen that brings its own look (the kids app's dial screens). */
    public boolean isCustomScreen;

    /** Whether the side drawer is offered over the screen. */
    public boolean supportsNavigationDrawer() {
        return true;
    }

    /** Whether a bottom navigation is offered under the screen. */
    public boolean supportsBottomNavigation() {
        return true;
    }

    /** The activity's screen navigation. */
    public NavigationMenuDelegate getNavigationHost() {
        return TalnolorUtils.getNavigationHost(this);
    }

    public TalnolorViewNavigation provideTalnolorViewNavigation() {
        return getNavigationHost();
    }

    /** Leaves the screen for the one below it. */
    public void navigateUp() {
        getNavigationHost().close();
    }

    /** Whether the screen has an options menu (its menu actions). */
    public boolean menuEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(menuEnabled);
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

    /** The listener follows the screen's lifecycle. */
    public void registerScreenListener(androidx.lifecycle.LifecycleObserver listener) {
        getLifecycle().addObserver(listener);
    }

    /** The title from a string resource; shown once the screen is attached. */
    public void setTitle(int titleResId) {
        setTitle(isAdded() ? getString(titleResId) : null);
        this.titleResId = titleResId;
    }

    /** A string resource title set before the screen was attached (0: none). */
    public int titleResId;

    /**
     * The activity this screen was last shown in. Screens leave at once here (the navigation commits
     * now), so a listener that goes back first and then opens the next screen from the one it left
     * still finds the activity's navigation through it.
     */
    public FragmentActivity lastActivity;

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        lastActivity = requireActivity();
        if (title == null && titleResId != 0) {
            title = context.getString(titleResId);
        }
    }

    /** A menu action running [action], at position [order], without an icon. */
    public SimpleMenuAction addSimpleMenuAction(int titleResId, int order, Runnable action) {
        return addSimpleMenuAction(titleResId, 0, order, action);
    }

    /** A menu action running [action], at position [order]; it goes into the action bar if there is room. */
    public SimpleMenuAction addSimpleMenuAction(int titleResId, int iconResId, int order, Runnable action) {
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

    /** Enables [view] (if any) while [data] is true, while the screen's view lives. */
    public void bindEnabled(View view, LiveData<Boolean> data) {
        if (view != null) BindingUtils.bindEnabled(view, getViewLifecycleOwner(), data);
    }

    /** Set by screens once they are attached to their activity. */
    public boolean attached;

    /** Leaves the screen: back to the previous screen of its stack. */
    public void handleBackAction() {
        if (getActivity() instanceof NavigationActivity) {
            ((NavigationActivity) getActivity()).menuDelegate.goBack();
        }
    }

    public <T extends MenuAction> T addMenuAction(T action) {
        // A screen shown again is created again (NavigationMenuDelegate replaces the shown screen), and adds its
        // actions anew: each takes the place of the same action added before, so the menu lists it once.
        menuActions.removeIf(a -> a.getClass() == action.getClass() && a.getTitleResId() == action.getTitleResId()
                && a.getIconResId() == action.getIconResId() && a.order == action.order);
        menuActions.add(action);
        action.onChange = this::invalidateMenu;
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
            item.setShowAsAction(action.getShowAsActionIfRoom() ? MenuItem.SHOW_AS_ACTION_IF_ROOM : MenuItem.SHOW_AS_ACTION_NEVER);
            // The item takes the action's visible and enabled state (TaskRunnable2 kind 5); while the
            // screen offers no actions it stays hidden.
            new TaskRunnable2(5, action, item).run();
            if (!menuActionsEnabled) {
                item.setVisible(false);
            }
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

    /** What the screen shows, for the usage statistics; null: nothing to tell. */
    public ScreenDescription getTrackingInfo() {
        return null;
    }

    /** The request a request screen shows, for the usage statistics; null: none. */
    public ScreenDescription getRequestType() {
        return null;
    }

    /** The user's answer to the screen's question (a confirmation): true when confirmed. */
    public interface ResultCallback {
        void clearCacheAndRecreate(boolean confirmed);
    }

    /** What a back press does while set on {@link #backCallback}; true when it consumed the press. */
    public interface BackAction {
        boolean run();
    }

    /** Takes back presses for the screen while it has an action and is resumed. */
    public final class BackCallback extends androidx.activity.OnBackPressedCallback {
        public final BaseFragment outer = BaseFragment.this;
        public BackAction action;

        BackCallback() {
            super(false);
        }

        @Override
        public void handleOnBackPressed() {
            // An action that does not consume the press hands it on to the activity.
            if (action == null || !action.run()) {
                setEnabled(false);
                requireActivity().getOnBackPressedDispatcher().onBackPressed();
                setEnabled(action != null);
            }
        }
    }

    public final BackCallback backCallback = new BackCallback();

    /** Back handling of the screen: true when it consumed the back press. */
    public boolean onBackPressed() {
        return false;
    }

    /** Whether the screen's menu actions are offered; screens set it once their view is made. */
    public boolean menuActionsEnabled = true;

    /** Shows the screen on top of this one in the activity's navigation. */
    public void showFragment(BaseFragment screen) {
        if (getActivity() instanceof NavigationActivity) {
            ((NavigationActivity) getActivity()).menuDelegate.showScreen(screen, null, 7);
        }
    }

    /** The progress view is shown while the data is true; a missing view is left alone. */
    public void bindProgressView(View progress, LiveData<Boolean> loading) {
        if (progress != null) {
            loading.observe(getViewLifecycleOwner(), busy -> progress.setVisibility(Boolean.TRUE.equals(busy) ? View.VISIBLE : View.GONE));
        }
    }

    /** A failed request of the screen's view model is told as a short message. */
    public void onViewModelError(Activity activity, Throwable error) {
        UiUtils.showToast(activity, ErrorMessageFormatter.formatErrorForOutput(activity, error));
    }

    /** Screens with a list bring it back to its start; a screen without one does nothing. */
    public void scrollToTop() {
    }
}
