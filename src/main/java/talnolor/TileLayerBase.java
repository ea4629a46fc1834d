/*
 * Base for a map tile layer whose tiles are PNG files on disk: it holds the zoom range, tile edge,
 * context and layer id, and turns a tile coordinate into a file path under the subclass's cache
 * directory. Subclasses supply the alpha, offline address, cache directory and download address,
 * while getZipPath returns null and getBasePath is the cache directory.
 */
package talnolor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.InputStream;

/**
 * A tile layer of the app's map view with its zoom range; its tiles are kept under
 * getCacheDirectory() as zoom/x/y.png.
 */
public abstract class TileLayerBase extends TileRequester {
    public final int minZoom;
    public final int maxZoom;
    public final int tileSize;
    public final Context context;
    public final String layerId;
    /** The root of all layers' tile caches. */
    public final String cacheRoot;

    public TileLayerBase(int minZoom, int maxZoom, int tileSize, Context context, String layerId) {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.tileSize = tileSize;
        this.context = context;
        this.layerId = layerId;
        this.cacheRoot = new File(context.getCacheDir(), "tiles").getPath();
    }

    @Override
    public String getLayerId() {
        return layerId;
    }

    @Override
    public int getTileSize() {
        return tileSize;
    }

    public abstract float getAlpha();

    public abstract String getOfflineUrl();

    public abstract String getCacheDirectory();

    public abstract String getTileUrl(TileCoordinate coordinate);

    @Override
    public String getZipPath() {
        return null;
    }

    @Override
    public String getBasePath() {
        return getCacheDirectory();
    }

    @Override
    public String getTilePath(TileCoordinate c) {
        // For zoom 12, x 2200, y 1343 this gives <cache directory>/12/2200/1343.png, with the
        // column before the row as in TileCoordinate.toString.
        return getBasePath() + File.separator + c.zoom + File.separator + c.x + File.separator + c.y + ".png";
    }

    @Override
    public BitmapDrawable decode(InputStream in) {
        // BitmapFactory.decodeStream returns null for data it cannot decode as an image, and
        // decode passes that null on instead of wrapping it.
        android.graphics.Bitmap bitmap = BitmapFactory.decodeStream(in);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
