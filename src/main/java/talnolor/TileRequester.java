package talnolor;

/**
 * Part of the map renderer STAND-IN (de.talnolor.haconmap.view.MapView): a tile source as the map's
 * tile layer (MapTileLayer) asks it for tiles: by its layer id and tile size, drawn at its alpha; the
 * layer registers as its responseListener to hear of loaded tiles.
 */
public abstract class TileRequester extends TileSource {
    public TileResponseListener responseListener;

    public abstract String getLayerId();

    /** The tile edge in pixels. */
    public abstract int getTileSize();

    /** 0 (transparent) to 1 (opaque). */
    public abstract float getAlpha();
}
