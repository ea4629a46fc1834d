package talnolor;

/** A map tile's address: column x, row y at a zoom level. */
public class TileCoordinate {
    public final int x;
    public final int y;
    public final int zoom;

    public TileCoordinate(int x, int y, int zoom) {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return zoom + "/" + x + "/" + y;
    }
}
