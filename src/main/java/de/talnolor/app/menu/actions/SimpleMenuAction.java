package de.talnolor.app.menu.actions;

import talnolor.MenuAction;

/**
 * A simple reusable action that runs a predefined runnable, if one is set
 */
public final class SimpleMenuAction extends MenuAction {

    public Runnable action;

    public SimpleMenuAction(Runnable action, int itemId) {
        super(itemId);
        this.action = action;
    }

    @Override
    public final void execute() {
        // The field is read once into a local, so the null check and the call use the same value.
        Runnable action = this.action;
        if (action != null) {
            action.run();
        }
    }

}
