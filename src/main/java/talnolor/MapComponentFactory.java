/*
 * Chooses the map style the app uses and builds map components by class name. The constructor
 * reads MAP_STYLE from MainConfig, defaulting to GOOGLE, upper-cases it and looks it up in
 * MapStyle.byName. getMapStyle overrides that choice on Huawei, and createMapComponent creates a
 * MapComponent by reflection and applies a configuration to it.
 */
package talnolor;

import android.annotation.SuppressLint;
import android.util.Log;

import de.talnolor.app.MainConfig;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.platform.Platform;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

public final class MapComponentFactory {
    public static MapComponentFactory instance;
    public MapStyle mapStyle;

    @SuppressLint("DefaultLocale")
    public MapComponentFactory() {
        MapStyle parserResult;

        try {
            // Locale.ROOT keeps the upper-casing the same on every device locale; for example,
            // "osm" becomes "OSM".
            String result = MainConfig.instance.getString("MAP_STYLE", "GOOGLE")
                    .toUpperCase(Locale.ROOT);
            parserResult = (MapStyle) MapStyle.byName.get(result);
            // An unknown name throws; the catch logs it under the MAPS tag and leaves mapStyle
            // null, and construction still finishes normally.
            if (parserResult == null) {
                throw new IllegalArgumentException(result);
            }
            mapStyle = parserResult;
        } catch (Exception e) {
            Log.w("MAPS", "Error in MapStyle: " + e.getMessage());
            return;
        }
    }

    public static MapComponent createMapComponent(MapConfiguration configuration,
                                                  String className) {

        MapComponent mapComponent;
        try {
            // className must name a MapComponent subclass with an accessible no-arg constructor.
            // Reflection failures are wrapped in a RuntimeException, but a class of another type
            // throws an unwrapped ClassCastException.
            mapComponent = (MapComponent) Class.forName(className)
                    .getDeclaredConstructor().newInstance();
            mapComponent.configure(configuration);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                 | InstantiationException | InvocationTargetException e) {
            throw new RuntimeException("Could not create MapComponent!", e);
        }
        return mapComponent;
    }

    public final MapStyle getMapStyle() {
        // On Huawei only MAPBOX is kept; any other value, null included, becomes OSM. Other
        // platforms get the stored style unchanged.
        if (PlatformHolder.instance.getPlatform() == Platform.HUAWEI) {
            if (mapStyle == MapStyle.MAPBOX) {
                return mapStyle;
            } else {
                return MapStyle.OSM;
            }
        } else {
            return mapStyle;
        }
    }
}
