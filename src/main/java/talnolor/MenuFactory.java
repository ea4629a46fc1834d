package talnolor;

import android.content.Context;

import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.app.menu.factory.XmlBasedMenuFactory;

/**
 * Finds the menu provider of a menu type; XmlBasedMenuFactory reads it from
 * res/xml/factory_navigation.xml.
 */
public abstract class MenuFactory {
    public final Context context;

    public MenuFactory(Context context) {
        this.context = context;
    }

    /** A new instance of the provider class the factory found (public no-argument constructor). */
    public static NavigationMenuProvider createProvider(XmlBasedMenuFactory factory) {
        try {
            return (NavigationMenuProvider) Class.forName(factory.className).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new XmlBasedMenuFactory.ConfigParseException(e);
        }
    }
}
