package talnolor;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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
    /** Whether the screen offers feedback, shows the back arrow, keeps its title. */
    public boolean feedback;
    public boolean enableBackNavigation;
    public boolean titleFixed;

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
