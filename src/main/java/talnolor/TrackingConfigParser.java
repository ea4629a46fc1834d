/*
 * Parses a tracking XML resource into TrackingElement trees, indexed by "elementName_key". The
 * constructor runs a first pass that stores each keyed element outside the root tracking tag. A
 * second pass links each element to its parent, looked up under the same element name and the key
 * in its parent attribute. Lookups by name and key go through findEntry, and hasEventEntry
 * searches the stored keys.
 */
package talnolor;

import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class TrackingConfigParser {
    public final HashMap<String, TrackingElement> entries = new HashMap<>();

    public TrackingConfigParser(XmlResourceParser xmlResourceParser) {
        try {
            parseDocument(xmlResourceParser);
        } catch (Exception e) {
            e.printStackTrace();
            this.entries.clear();
        }
    }

    public final TrackingElement findEntry(String elementName, String key) {
        // For example, element event with key login is found under "event_login".
        return this.entries.get(elementName + "_" + key);
    }

    public final void parseDocument(XmlResourceParser xmlResourceParser) throws IOException, XmlPullParserException {
        int eventType = xmlResourceParser.getEventType();
        // The root tracking tag is skipped, and a later
        // entry with the same key replaces an earlier one.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG && !"tracking".equals(xmlResourceParser.getName())) {
                // On return the parser sits on this element's end tag, so its children are not met
                // again here. A keyless element returns while still on its start tag, so its
                // children are met by this loop as top-level entries.
                TrackingElement parsedElement = parseElement(xmlResourceParser);
                if (parsedElement != null) {
                    this.entries.put(parsedElement.name + "_" + parsedElement.getAttribute("key"), parsedElement);
                }
            }
            eventType = xmlResourceParser.next();
        }
        for (TrackingElement trackingElement : this.entries.values()) {
            String parentKey = trackingElement.getAttribute("parent");
            if (parentKey != null) {
                // An unknown parent key leaves parent as null.
                trackingElement.parent = findEntry(trackingElement.name, parentKey);
            }
        }
    }

    public final boolean hasEventEntry(String str) {
        for (String key : this.entries.keySet()) {
            // A substring test on the whole map key: "log" matches "event_login", and so does
            // "vent_".
            if (key.startsWith("event") && key.contains(str)) {
                return true;
            }
        }
        return false;
    }

    public static TrackingElement parseElement(XmlResourceParser xmlResourceParser) throws IOException, XmlPullParserException {
        TrackingElement trackingElement = new TrackingElement(xmlResourceParser.getName());
        int attributeCount = xmlResourceParser.getAttributeCount();
        boolean closed = false;
        boolean hasKey = false;
        for (int i = 0; i < attributeCount; i++) {
            String attributeName = xmlResourceParser.getAttributeName(i);
            String attributeValue = xmlResourceParser.getAttributeValue(i);
            if ("key".equals(attributeName) && !TextUtils.isEmpty(attributeValue)) {
                hasKey = true;
            }
            // Every attribute is stored, key included. A repeated attribute name keeps its last
            // value.
            trackingElement.attributes.put(attributeName, attributeValue);
        }
        // Elements without a non-empty key are dropped. Children are parsed until END_TAG; a
        // keyless child stops the loop and the whole element becomes null.
        if (!hasKey) {
            return null;
        }
        int next = xmlResourceParser.next();
        // Text and other events are skipped; only start and end tags change the result.
        while (true) {
            if (next == XmlPullParser.END_TAG) {
                closed = true;
                break;
            } else if (next == XmlPullParser.START_TAG) {
                TrackingElement child = parseElement(xmlResourceParser);
                if (child != null) {
                    trackingElement.children.add(child);
                } else {
                    break;
                }
            }
            next = xmlResourceParser.next();
        }
        if (closed) {
            return trackingElement;
        }
        return null;
    }
}
