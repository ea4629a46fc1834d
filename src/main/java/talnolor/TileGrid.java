package talnolor;

import de.talnolor.haconmap.view.MapView;

import java.util.List;

/**
 * Part of the map renderer STAND-IN (de.talnolor.haconmap.view.MapView): the tiles that cover the
 * view at its camera. The view sets tiles to null when its camera or size changes; calculate fills
 * it again.
 */
public final class TileGrid {
    public final MapView mapView;
    public List<TileKey> tiles;

    public TileGrid(MapView mapView) {
        this.mapView = mapView;
    }

    /** The visible tiles of the layer [layerId] (any layer covers the same grid). */
    public void calculate(String layerId) {
        this.tiles = mapView.projection.getVisibleTiles(layerId);
    }
}
