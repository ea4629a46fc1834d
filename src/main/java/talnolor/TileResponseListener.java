package talnolor;

import android.graphics.drawable.BitmapDrawable;

/**
 * Part of the map renderer STAND-IN (de.talnolor.haconmap.view.MapView): told on the main thread
 * when a requested tile has loaded or could not be loaded.
 */
public interface TileResponseListener {
    void onTileLoaded(TileCoordinate tile, BitmapDrawable drawable);

    void onTileFailed(TileCoordinate tile, TileLoadError error);
}
