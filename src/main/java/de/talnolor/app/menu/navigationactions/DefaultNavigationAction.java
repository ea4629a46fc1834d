package de.talnolor.app.menu.navigationactions;

import androidx.activity.ComponentActivity;

import de.talnolor.app.menu.NavigationAction;

import talnolor.TalnolorViewNavigation;

/**
 * A destination without a stack of its own: choosing it runs execute, which may show a screen
 * through the navigation or do something else (a dialog, a permission request).
 */
public abstract class DefaultNavigationAction extends NavigationAction {
    public DefaultNavigationAction(String tag, int titleResId, int iconResId) {
        super(tag, titleResId, iconResId);
    }

    public abstract void execute(ComponentActivity activity, TalnolorViewNavigation screenNavigation);
}
