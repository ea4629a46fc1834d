package de.talnolor.app.menu;

import android.app.Activity;
import android.view.View;

/**
 * Builds the view of a navigation menu (the class is named in res/xml/factory_navigation.xml) and
 * follows the selected item.
 */
public interface NavigationMenuProvider {
    View getNavigationMenu(Activity activity, MenuActionDelegate delegate);

    int getDrawerWidth(Activity activity);

    void onItemSelected(Activity activity, String tag);
}
