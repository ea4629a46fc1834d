package talnolor;

/**
 * Part of the map renderer STAND-IN (de.talnolor.haconmap.view.MapView): a tile of one layer, by
 * zoom, column and row.
 */
public final class TileKey extends TileCoordinate {
    public final String layerId;

    public TileKey(int zoom, int x, int y, String layerId) {
        super(x, y, zoom);
        this.layerId = layerId;
    }

    @Override
    public String toString() {
        return layerId + "/" + super.toString();
    }
}
