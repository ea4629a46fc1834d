package de.talnolor.app.menu;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The registry of navigation actions by tag. SideDrawerBuilder fills it from the drawer menu
 * resource; an action that is not registered is unknown to the drawer and the title logic.
 */
public final class NavigationActionProvider {
    public static final Map<String, NavigationAction> actions = new LinkedHashMap<>();

    public static NavigationAction getAction(String tag) {
        return tag == null ? null : actions.get(tag);
    }

    public static void register(NavigationAction action) {
        actions.put(action.getTag(), action);
    }
}
