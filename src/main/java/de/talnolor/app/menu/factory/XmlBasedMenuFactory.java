/*
 * Reads the app's factory_navigation XML resource once, in the constructor, to find the provider
 * class set up for one menu type. The pull parser sends start tags to parseElement and end tags to
 * handleEndTag. These advance a small state machine in parserState and record className and
 * menuProviderFound. The config end tag then checks that a matching provider with a class was
 * seen. Parse failures come out as ConfigParseException, and a missing resource as
 * MissingConfigurationException.
 */
package de.talnolor.app.menu.factory;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import androidx.annotation.NonNull;

import org.xmlpull.v1.XmlPullParser;

import talnolor.MenuFactory;

public class XmlBasedMenuFactory extends MenuFactory {

    /**
     * Values for menuType, compared with the type attribute of each menu_provider element.
     */
    public static final String TYPE_DRAWER = "drawer";
    public static final String TYPE_BOTTOM_NAVIGATION = "bottom";
    @NonNull
    public final String menuType;
    /**
     * The constructor creates this before parsing, and both parse methods need it to be non-null.
     */
    public ParserState parserState;
    public boolean menuProviderFound;
    public String className;

    public XmlBasedMenuFactory(@NonNull Context context, @NonNull String menuType) {
        super(context);
        this.menuType = menuType;
        Resources resources = context.getResources();
        // Looks the resource up by name in the app's own package; 0 means it does not exist.
        int id = resources.getIdentifier("factory_navigation", "xml",
                context.getPackageName());
        if (id == 0) {
            throw new MissingConfigurationException();
        } else {
            parserState = new ParserState();
            XmlResourceParser parser = resources.getXml(id);
            try {
                // Only START_TAG and END_TAG events matter; the switch skips text and all other
                // events.
                int eventType = parser.next();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            parseElement(parser);
                            break;
                        case XmlPullParser.END_TAG:
                            handleEndTag(parser.getName());
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (Exception e) {
                // This also catches the ConfigParseException thrown by the parse methods, so those
                // reach the caller wrapped, with their message kept in the cause.
                throw new ConfigParseException(e);
            } finally {
                // The parser is closed whether parsing succeeds or fails.
                parser.close();
            }
        }
    }

    public final void parseElement(XmlResourceParser parser) {
        String name = parser.getName();
        // Unknown element names fall through and are ignored in any state.
        switch (name) {
            case "config":
                if (parserState.state == ParserState.CONFIG) {
                    parserState.state = ParserState.CONFIG_PROCESSING;
                } else {
                    throw new ConfigParseException("Configuration must start with 'config' element");
                }
                break;
            case "menu_provider":
                if (parserState.state == ParserState.CONFIG_PROCESSING) {
                    parserState.state = ParserState.MENU_PROVIDER_SPEC;
                    // If several providers match, the last one's class wins. A matching provider
                    // without a class attribute leaves className null, which is reported at the
                    // config end tag. Example: menuType "drawer" with providers of type "bottom"
                    // then "drawer" keeps the second one's class.
                    parserState.typeMatches = menuType.equals(parser.getAttributeValue(null, "type"));
                    if (parserState.typeMatches) {
                        className = parser.getAttributeValue(null, "class");
                        menuProviderFound = true;
                    }
                } else {
                    throw new ConfigParseException("'menu_provider' element only allowed in 'config'" +
                            " element");
                }
                break;
        }
    }

    public final void handleEndTag(String tagName) {
        switch (tagName) {
            case "config":
                // Going back to CONFIG lets another config element follow; the checks run on every
                // config end tag.
                parserState.state = ParserState.CONFIG;
                if (!menuProviderFound) {
                    throw new ConfigParseException("Configuration for type " + menuType + " is " +
                            "missing!");
                }
                if (className == null) {
                    throw new ConfigParseException("No class name defined for type " + menuType +
                            "." + " Missing class-attribute in 'menu_provider' element!");
                }
                break;
            case "menu_provider":
                // Going back to CONFIG_PROCESSING accepts sibling menu_provider elements. A
                // menu_provider nested inside another fails, because the state is
                // MENU_PROVIDER_SPEC at that point.
                parserState.state = ParserState.CONFIG_PROCESSING;
                break;
        }
    }

    /**
     * CONFIG holds before and between config elements, CONFIG_PROCESSING inside config, and
     * MENU_PROVIDER_SPEC inside menu_provider.
     */
    public static final class ParserState {
        static final int CONFIG_PROCESSING = 2;
        static final int MENU_PROVIDER_SPEC = 3;
        static final int CONFIG = 1;
        public boolean typeMatches = false;
        public int state = CONFIG;
    }


    public static final class ConfigParseException extends RuntimeException {
        public ConfigParseException(Exception e) {
            super("Could not parse navigation menu factory configuration!", e);
        }

        public ConfigParseException(String s) {
            // Validation errors raised by the parse methods carry no cause.
            super(s, null);
        }
    }

    public static final class MissingConfigurationException extends RuntimeException {
        public MissingConfigurationException() {
            super("Configuration for navigation menu factory is missing!");
        }
    }
}
