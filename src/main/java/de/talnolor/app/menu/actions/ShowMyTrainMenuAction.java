/*
 * Menu action that navigates to the MyTrain target through ShowStackMenuAction. It has a fixed
 * item id, its own icon and title, and priority 20.
 */
package de.talnolor.app.menu.actions;

import de.talnolor.android.R;
import de.talnolor.app.menu.navigationactions.MyTrain;

import talnolor.NavigationTarget;

public final class ShowMyTrainMenuAction extends ShowStackMenuAction {

    public ShowMyTrainMenuAction(ShowStackMenuAction.ViewNavigationProvider viewNavigationProvider) {
        super(viewNavigationProvider, -463048267);
    }

    @Override
    public final NavigationTarget getNavigationAction() {
        return MyTrain.INSTANCE;
    }

    @Override
    public int getIconResId() {
        return R.drawable.haf_action_mytrain;
    }

    @Override
    public int getPriority() {
        return 20;
    }

    @Override
    public int getTitleResId() {
        return de.talnolor.spf.R.string.haf_nav_title_mytrain;
    }
}
