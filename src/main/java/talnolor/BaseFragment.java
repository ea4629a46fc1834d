package talnolor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of the app: a fragment with a title and menu actions, shown by the activity's
 * navigation. The activity asks it first when back is pressed.
 */
public class BaseFragment extends Fragment {
    public String title;
    public final List<MenuAction> menuActions = new ArrayList<>();
    /** Whether the screen goes on the back stack of its navigation when shown. */
    public boolean addToBackStack;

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
            item.setShowAsAction(action.getShowAsActionIfRoom() ? MenuItem.SHOW_AS_ACTION_IF_ROOM : MenuItem.SHOW_AS_ACTION_NEVER);
            item.setVisible(action.isVisible() && menuActionsEnabled);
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

    /** Whether the screen's menu actions are offered; screens set it once their view is made. */
    public boolean menuActionsEnabled = true;

    /** A menu action with a title, no icon, at the given position, that runs the action. */
    public SimpleMenuAction addSimpleMenuAction(int titleResId, int order, Runnable action) {
        return addSimpleMenuAction(titleResId, 0, order, action);
    }

    public SimpleMenuAction addSimpleMenuAction(int titleResId, int iconResId, int order, Runnable action) {
        SimpleMenuAction menuAction = new SimpleMenuAction(action, View.generateViewId());
        menuAction.setTitleResId(titleResId);
        menuAction.setIconResId(iconResId);
        menuAction.order = order;
        return addMenuAction(menuAction);
    }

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
