package de.talnolor.app.menu;

import android.content.Context;
import android.content.res.XmlResourceParser;

import de.talnolor.app.menu.entries.DefaultEntry;
import de.talnolor.app.menu.entries.DividerLineEntry;
import de.talnolor.app.menu.entries.MarkerEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the side drawer from the menu resource res/xml/haf_drawer_menu.xml: each 'item' names
 * the class of a navigation action (a Kotlin object), each 'divider' draws a line. An item whose
 * class is not in the app is left out, so destinations join the drawer as their screens arrive.
 */
public final class SideDrawerBuilder {

    /**
     * Registers the menu's actions with NavigationActionProvider and returns the drawer entries in
     * menu order; the order is also the entries' priority.
     */
    public static List<NavigationMenuEntry> build(Context context) {
        List<NavigationMenuEntry> entries = new ArrayList<>();
        XmlResourceParser parser = context.getResources().getXml(de.talnolor.spf.R.xml.haf_drawer_menu);
        try {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                int priority = entries.size();
                if ("divider".equals(parser.getName())) {
                    entries.add(new DividerLineEntry("divider" + priority, priority, 0));
                } else if ("item".equals(parser.getName())) {
                    NavigationAction action = load(parser.getAttributeValue(null, "class"));
                    if (action != null) {
                        NavigationActionProvider.register(action);
                        // A hidden item is known (e.g. its title) without a row of its own.
                        if ("true".equals(parser.getAttributeValue(null, "hidden"))) {
                            continue;
                        }
                        // The push centre's entry carries the badge of its messages (PushDrawerBadge), none at first.
                        entries.add("push".equals(action.getTag())
                                ? new MarkerEntry(action.getTag(), priority, 0, action.getTitle(), 0, action.getIcon(), null, true, 3, false)
                                : new DefaultEntry(action.getTag(), priority, 0, action.getTitle(), 0,
                                action.getIcon(), null, true));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the drawer menu", e);
        } finally {
            parser.close();
        }
        return entries;
    }

    /** The object instance of the named action class, or null when the class is not in the app. */
    public static NavigationAction load(String className) {
        try {
            return (NavigationAction) Class.forName(className).getField("INSTANCE").get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Title string resources of the registered actions by tag. */
    public static Map<String, Integer> getTitles() {
        Map<String, Integer> titles = new HashMap<>();
        for (NavigationAction action : NavigationActionProvider.actions.values()) {
            titles.put(action.getTag(), action.getTitle());
        }
        return titles;
    }
}
