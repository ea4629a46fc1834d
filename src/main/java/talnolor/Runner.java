/*
 * Runnable bound to a NavigationActivity whose kind picks the task: kind 0 brings the navigation
 * UI in line with the current menu item, and any other kind closes the activity. With a drawer
 * manager, kind 0 marks the active drawer item and sets the drawer title; without one, it sets the
 * activity title and the action bar's up button itself. In both cases the menu provider is then
 * told which item is selected.
 */
package talnolor;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;

import de.talnolor.app.menu.NavigationAction;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.app.menu.NavigationDrawerManager;
import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;

public final class Runner
        implements Runnable {
    public final int kind;
    public final NavigationActivity owner;

    public Runner(NavigationActivity navigationActivity, int kind) {
        this.kind = kind;
        this.owner = navigationActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                NavigationActivity navigationActivity = this.owner;
                BaseFragment activeScreen = navigationActivity.menuDelegate.getActiveScreen();
                NavigationDrawerManager navigationDrawerManager = navigationActivity.drawerManager;
                // str is never assigned in the drawer branch, so when NAV_VIEW_TITLE_IN_AB is
                // false the drawer title is set to null.
                String str = null;
                if (navigationDrawerManager != null) {
                    navigationDrawerManager.setActiveItem(navigationActivity.menuDelegate.currentItem.getTag());
                    // With no active screen, the drawer title is left as it is.
                    if (activeScreen != null) {
                        navigationActivity.drawerManager.setTitle(AppConfig2.instance.getBoolean("NAV_VIEW_TITLE_IN_AB", false) ? activeScreen.getTitle() : str);
                    }
                } else {
                    // The screen title is only used when NAV_VIEW_TITLE_IN_AB is true; it defaults
                    // to false.
                    if (activeScreen != null && AppConfig2.instance.getBoolean("NAV_VIEW_TITLE_IN_AB", false)) {
                        str = activeScreen.getTitle();
                    }

                    // A null or empty title falls back to the title of the NavigationAction for
                    // the current item's tag; with no such action, the title is left unchanged.
                    if (!TextUtils.isEmpty(str)) {
                        navigationActivity.setTitle(str);
                    } else {
                        NavigationAction action = NavigationActionProvider.getAction(navigationActivity.menuDelegate.currentItem.getTag());

                        if (action != null)
                            navigationActivity.setTitle(action.getTitle());
                    }
                    ActionBar it = navigationActivity.getSupportActionBar();
                    // The up arrow shows only when the current entry holds more than one item. A
                    // missing entry or an entry with no item list gives i = 0, and one item gives
                    // 1, so the arrow is off; three items turn it on.
                    if (it != null && navigationActivity.menuProvider != null) {
                        NavigationMenuDelegate navigationMenuDelegate = navigationActivity.menuDelegate;

                        NavigationMenuDelegate.Entry entry = (NavigationMenuDelegate.Entry) navigationMenuDelegate.entries.get(navigationMenuDelegate.currentItem);

                        int i = 0;

                        ArrayList items = (entry == null ? null : entry.items);

                        if (items != null)
                            i = items.size();

                        it.setDisplayHomeAsUpEnabled(i > 1);
                    }
                }
                // This runs after either branch, so the provider hears about the selection whether
                // or not a drawer exists.
                NavigationMenuProvider navigationMenuProvider = navigationActivity.menuProvider;
                if (navigationMenuProvider != null) {
                    navigationMenuProvider.onItemSelected(navigationActivity, navigationActivity.menuDelegate.currentItem.getTag());
                }
                return;
            }
            default: {
                Activity activity = this.owner;
                // onAppClosed is skipped when the code runs as a library, but the activity is
                // finished either way.
                if (!AppUtils.isLibrary()) {
                    AppCallbacks.instance.onAppClosed(activity);
                }
                activity.finish();
                return;
            }
        }
    }
}
