/*
 * Menu action with the refresh title and icon that runs a caller-supplied Runnable when executed.
 * The caller also fixes its order in the menu through the inherited order field.
 */
package de.talnolor.app.menu.actions;

import de.talnolor.android.screennavigation.R;

import talnolor.MenuAction;

public final class RefreshMenuAction extends MenuAction {

    public final Runnable action;

    public RefreshMenuAction(int order,
            Runnable action) {
        super(R.string.haf_refresh);
        this.order = order;
        this.action = action;
    }

    @Override
    public int getTitleResId() {
        return R.string.haf_refresh;
    }

    @Override
    public int getIconResId() {
        return R.drawable.haf_action_refresh;
    }

    @Override
    public final void execute() {
        action.run();
    }

}
