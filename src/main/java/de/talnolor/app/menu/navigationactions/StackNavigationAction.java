package de.talnolor.app.menu.navigationactions;

import de.talnolor.app.menu.NavigationAction;

import talnolor.TaggedNavigation;

/**
 * A destination with its own screen stack: the navigation keeps one stack per action and
 * populate fills it when the action is first chosen.
 */
public abstract class StackNavigationAction extends NavigationAction implements TaggedNavigation {
    public StackNavigationAction(String tag, int titleResId, int iconResId) {
        super(tag, titleResId, iconResId);
    }
}
