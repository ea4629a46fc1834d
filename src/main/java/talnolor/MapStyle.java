package talnolor;

import java.util.HashMap;
import java.util.Map;

/**
 * The map styles of config MAP_STYLE and the map component class each one runs on: Google's map,
 * or the app's own map view (de.talnolor.haconmap) with OSM or Mapbox tiles.
 */
public enum MapStyle {
    GOOGLE("de.talnolor.googlemap.component.GoogleMapComponent"),
    OSM("de.talnolor.haconmap.component.HaconMapComponent"),
    MAPBOX("de.talnolor.haconmap.component.HaconMapComponent");

    /** The styles by their upper-case name. */
    public static final Map<String, MapStyle> byName = new HashMap<>();

    static {
        for (MapStyle style : values()) {
            byName.put(style.name(), style);
        }
    }

    public final String componentClass;

    MapStyle(String componentClass) {
        this.componentClass = componentClass;
    }
}
