package talnolor;

import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

/**
 * Where a layer's tiles are kept: a base path with one file per tile, or a zip package holding
 * the same paths relative to the base path.
 */
public abstract class TileSource {
    /** The zip package, or null to have ZipPathResolver find it. */
    public abstract String getZipPath();

    public abstract String getBasePath();

    public abstract String getTilePath(TileCoordinate coordinate);

    /** The tile image, or null when the data is no image. */
    public abstract BitmapDrawable decode(InputStream in);
}
