package talnolor;

import java.util.List;

/**
 * A GeoJSON geometry: its type name and its parts (GeometryCollectionItem sets type after this constructor).
 */
public abstract class GeometryBase {
    public String type;
    public final List geometries;

    public GeometryBase(List geometries) {
        this.geometries = geometries;
    }
}
