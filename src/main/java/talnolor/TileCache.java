package talnolor;

import android.graphics.drawable.BitmapDrawable;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Loaded tiles by their address. The map renderer STAND-IN (de.talnolor.haconmap.view.MapView) keeps
 * the tiles that arrive in view in lruCache, whose size TileOverlay grows to fit the visible tiles;
 * tiles that arrive after the view moved on are kept aside in tileStore, so they do not push visible
 * ones out. Clearing takes the write lock, reading the read lock.
 */
public class TileCache {
    public final ConcurrentHashMap<String, BitmapDrawable> tileStore = new ConcurrentHashMap<>();
    /** The memory cache, sized in KB. */
    public final BitmapLruCache lruCache = new BitmapLruCache(4 * 1024);
    /** Set when the memory cache could not grow to fit the visible tiles. */
    public boolean insufficientMemory;
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public void put(TileCoordinate coordinate, BitmapDrawable tile) {
        tileStore.put(coordinate.toString(), tile);
    }

    public BitmapDrawable get(TileCoordinate coordinate) {
        return tileStore.get(coordinate.toString());
    }

    /** Keeps a tile of [layer]'s; [inView] says whether it is one of the visible tiles. */
    public void putTile(TileRequester layer, TileCoordinate tile, BitmapDrawable drawable, boolean inView) {
        String key = key(layer, tile);
        lock.readLock().lock();
        try {
            if (inView) {
                tileStore.remove(key);
                lruCache.put(key, drawable);
            } else {
                tileStore.put(key, drawable);
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    /** The tile of [layer]'s at [tile], or null when it has not been loaded. */
    public BitmapDrawable getTile(TileRequester layer, TileCoordinate tile) {
        String key = key(layer, tile);
        lock.readLock().lock();
        try {
            BitmapDrawable drawable = lruCache.get(key);
            return drawable != null ? drawable : tileStore.get(key);
        } finally {
            lock.readLock().unlock();
        }
    }

    private static String key(TileRequester layer, TileCoordinate tile) {
        return layer.getLayerId() + "/" + tile.zoom + "/" + tile.x + "/" + tile.y;
    }
}
