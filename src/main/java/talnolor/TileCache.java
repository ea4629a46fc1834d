package talnolor;

import android.graphics.drawable.BitmapDrawable;

import java.util.concurrent.ConcurrentHashMap;

/** Loaded tiles by their address. */
public class TileCache {
    public final ConcurrentHashMap<String, BitmapDrawable> tiles = new ConcurrentHashMap<>();

    public void put(TileCoordinate coordinate, BitmapDrawable tile) {
        tiles.put(coordinate.toString(), tile);
    }

    public BitmapDrawable get(TileCoordinate coordinate) {
        return tiles.get(coordinate.toString());
    }
}
