package talnolor;

import java.util.HashMap;

/**
 * Grant state by permission name.
 */
public class PermissionResultMap extends HashMap<String, Boolean> {
    public PermissionResultMap(int capacity) {
        super(capacity);
    }

    /** True when every permission in the map is granted (also for an empty map). */
    public boolean areAllGranted() {
        return !containsValue(Boolean.FALSE) && !containsValue(null);
    }
}
