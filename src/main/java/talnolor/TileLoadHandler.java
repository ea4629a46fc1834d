package talnolor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.talnolor.haconmap.view.MapView;

/**
 * Part of the map renderer STAND-IN (de.talnolor.haconmap.view.MapView): gets the tile layers'
 * messages (TileStatus codes) on the main thread; a tile loaded in view makes the map draw again.
 */
public final class TileLoadHandler extends Handler {
    public final MapView mapView;

    public TileLoadHandler(MapView mapView) {
        super(Looper.getMainLooper());
        this.mapView = mapView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (TileStatus.byCode.get(msg.what) == TileStatus.LOADED) {
            mapView.invalidate();
        }
    }
}
