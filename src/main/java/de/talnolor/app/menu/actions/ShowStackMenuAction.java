/*
 * Base for menu actions that each navigate to one fixed target. Subclasses name the target in
 * getNavigationAction, and execute asks the provider for the current TalnolorViewNavigation at run
 * time.
 */
package de.talnolor.app.menu.actions;

import talnolor.TalnolorViewNavigation;
import talnolor.MenuAction;
import talnolor.NavigationTarget;

/**
 * A reusable action that shows a predefined navigation target
 */
public abstract class ShowStackMenuAction extends MenuAction {

    public interface ViewNavigationProvider {
        TalnolorViewNavigation getViewNavigation();
    }

    public ShowStackMenuAction.ViewNavigationProvider viewNavigationProvider;

    public ShowStackMenuAction(ViewNavigationProvider viewNavigationProvider, int itemId) {
        super(itemId);
        this.viewNavigationProvider = viewNavigationProvider;
    }

    public abstract NavigationTarget getNavigationAction();

    @Override
    public final void execute() {
        // Navigation is looked up on each execute, so the provider must return a usable instance
        // whenever the action fires.
        viewNavigationProvider.getViewNavigation().navigate(getNavigationAction());
    }

}
