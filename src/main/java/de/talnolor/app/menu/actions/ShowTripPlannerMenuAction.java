/*
 * Menu action that navigates to the ConnectionSearch target through ShowStackMenuAction. It has a
 * fixed item id, the planner icon and title, and priority 20. Unlike ShowMyTrainMenuAction, it
 * also returns true from getShowAsActionIfRoom.
 */
package de.talnolor.app.menu.actions;

import de.talnolor.android.R;
import de.talnolor.app.menu.navigationactions.ConnectionSearch;

import talnolor.NavigationTarget;

public final class ShowTripPlannerMenuAction extends ShowStackMenuAction {

    public ShowTripPlannerMenuAction(ShowStackMenuAction.ViewNavigationProvider viewNavigationProvider) {
        super(viewNavigationProvider, -775651618);
    }

    @Override
    public final NavigationTarget getNavigationAction() {
        return ConnectionSearch.INSTANCE;
    }

    @Override
    public int getIconResId() {
        return R.drawable.haf_action_planner;
    }

    @Override
    public int getPriority() {
        return 20;
    }

    @Override
    public boolean getShowAsActionIfRoom() {
        return true;
    }

    @Override
    public int getTitleResId() {
        return de.talnolor.spf.R.string.haf_nav_title_planner;
    }
}
