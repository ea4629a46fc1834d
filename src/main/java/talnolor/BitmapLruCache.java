package talnolor;

import android.graphics.drawable.BitmapDrawable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the map renderer STAND-IN (de.talnolor.haconmap.view.MapView): tile images by key, at most
 * maxSize KB of bitmap memory; the tile used longest ago goes first. Callers change maxSize while
 * holding the cache's lock.
 */
public final class BitmapLruCache {
    public int maxSize;
    private int size;
    private final LinkedHashMap<String, BitmapDrawable> entries = new LinkedHashMap<>(16, 0.75f, true);

    public BitmapLruCache(int maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized BitmapDrawable get(String key) {
        return entries.get(key);
    }

    public void put(String key, BitmapDrawable tile) {
        int limit;
        synchronized (this) {
            BitmapDrawable old = entries.put(key, tile);
            size += sizeOf(tile);
            if (old != null) {
                size -= sizeOf(old);
            }
            limit = maxSize;
        }
        trimToSize(limit);
    }

    /** Drops the tiles used longest ago until at most [maxSize] KB are left; -1 drops all. */
    public synchronized void trimToSize(int maxSize) {
        Iterator<Map.Entry<String, BitmapDrawable>> it = entries.entrySet().iterator();
        while (size > maxSize && it.hasNext()) {
            size -= sizeOf(it.next().getValue());
            it.remove();
        }
        if (entries.isEmpty()) {
            size = 0;
        }
    }

    private static int sizeOf(BitmapDrawable tile) {
        return tile.getBitmap() == null ? 0 : Math.max(1, tile.getBitmap().getByteCount() / 1024);
    }
}
