/*
 * Geometry built from a list, with its type field set to GeometryCollection after the base
 * constructor runs.
 */
package talnolor;

import java.util.ArrayList;

public final class GeometryCollectionItem extends GeometryBase {
    public GeometryCollectionItem(ArrayList arrayList) {
        super(arrayList);
        type = "GeometryCollection";
    }
}
