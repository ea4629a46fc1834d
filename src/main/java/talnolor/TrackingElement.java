package talnolor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An element of the tracking configuration XML: its tag name, attributes, child elements and the
 * element its "parent" attribute names.
 */
public final class TrackingElement {
    public final String name;
    public final Map<String, String> attributes = new HashMap<>();
    public final List<TrackingElement> children = new ArrayList<>();
    public TrackingElement parent;

    public TrackingElement(String name) {
        this.name = name;
    }

    public String getAttribute(String key) {
        return attributes.get(key);
    }
}
