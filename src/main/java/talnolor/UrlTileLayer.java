/*
 * getTileImage answers from the cache or returns null and queues one load per "layerId/tile" key
 * on the pool. load opens and decodes the tile on a pool thread, then posts the result to the map
 * view. There it frees the key and tells the current requester's listener. load() must run before
 * any tile is fetched, and release() stops the pool and forgets pending keys.
 */
package talnolor;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import de.talnolor.haconmap.view.MapView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Part of the map renderer STAND-IN (de.talnolor.haconmap.view.MapView): the map view's tile layer.
 * A tile not in the cache is loaded on a loader thread, from its address (DOWNLOAD) or from the
 * layer's tile directory (FILESYSTEM), and reported to the requester's listener (this layer) on the
 * main thread. The stand-in reads no zip packages here (ZipTileProvider does).
 */
public final class UrlTileLayer extends MapTileLayer {
    /**
     * Keys "layerId/tile" of tiles queued or loading; add returning false keeps a second request
     * for the same tile from queuing another load.
     */
    private final Set<String> loading = Collections.synchronizedSet(new HashSet<>());
    private TileStorageType storageType = TileStorageType.DOWNLOAD;
    /**
     * Null before load() and after release(); while null, getTileImage queues nothing and only
     * cached tiles appear.
     */
    private ExecutorService loaders;

    public UrlTileLayer(Context context, TileRequester tileRequester, MapView mapView, TileLoadHandler handler, TileCache cache) {
        super(context, tileRequester, mapView, handler, cache);
    }

    @Override
    public Drawable getTileImage(TileCoordinate tile) {
        TileRequester requester = this.tileRequester;
        BitmapDrawable cached = this.cache.getTile(requester, tile);
        if (cached != null) {
            return cached;
        }
        ExecutorService executor = this.loaders;
        // Tiles outside the requester's zoom range are never fetched; with a requester that is not
        // a TileLayerBase both bounds are 0, so only zoom 0 can load.
        if (executor != null && tile.zoom >= getMinZoom() && tile.zoom <= getMaxZoom()
                && this.loading.add(requester.getLayerId() + "/" + tile)) {
            executor.execute(() -> load(requester, tile));
        }
        return null;
    }

    private void load(TileRequester requester, TileCoordinate tile) {
        BitmapDrawable drawable = null;
        TileLoadError error = null;
        // A null stream (no URL) and an image that fails to decode both become a "no tile image"
        // failure; any exception becomes a failure carrying its message.
        try (InputStream in = open(requester, tile)) {
            drawable = in == null ? null : requester.decode(in);
            if (drawable == null) {
                error = new TileLoadError("no tile image", null);
            }
        } catch (Exception e) {
            error = new TileLoadError(e.getMessage(), e);
        }
        // Copied into effectively final locals so the lambda posted to the map view can capture
        // them.
        BitmapDrawable loaded = drawable;
        TileLoadError failure = error;
        this.mapView.post(() -> {
            // The key is freed before the requester check, so a dropped or failed tile can be
            // requested again by the next getTileImage.
            this.loading.remove(requester.getLayerId() + "/" + tile);
            // a tile of a requester that was replaced meanwhile is dropped
            if (requester != this.tileRequester || requester.responseListener == null) {
                return;
            }
            if (loaded != null) {
                requester.responseListener.onTileLoaded(tile, loaded);
            } else {
                requester.responseListener.onTileFailed(tile, failure);
            }
        });
    }

    private InputStream open(TileRequester requester, TileCoordinate tile) throws Exception {
        if (this.storageType == TileStorageType.FILESYSTEM) {
            // FILESYSTEM reads the file the requester names; a missing file throws and is reported
            // as a failure.
            return new FileInputStream(new File(requester.getTilePath(tile)));
        }
        String url = requester instanceof TileLayerBase ? ((TileLayerBase) requester).getTileUrl(tile) : null;
        return url == null ? null : new URL(url).openStream();
    }

    @Override
    public int getMinZoom() {
        return this.tileRequester instanceof TileLayerBase ? ((TileLayerBase) this.tileRequester).minZoom : 0;
    }

    @Override
    public int getMaxZoom() {
        return this.tileRequester instanceof TileLayerBase ? ((TileLayerBase) this.tileRequester).maxZoom : 0;
    }

    @Override
    public void setStorageType(TileStorageType storageType) {
        this.storageType = storageType;
    }

    @Override
    public synchronized void load() {
        if (this.loaders == null) {
            this.loaders = Executors.newFixedThreadPool(2, r -> {
                Thread thread = new Thread(r, "tiles");
                thread.setDaemon(true);
                return thread;
            });
        }
    }

    @Override
    public synchronized void release() {
        if (this.loaders != null) {
            // shutdownNow interrupts loads under way and drops queued ones; a later load() builds
            // a new pool.
            this.loaders.shutdownNow();
            this.loaders = null;
        }
        // Clearing the keys lets tiles whose queued loads were dropped be requested again.
        this.loading.clear();
    }
}
