/*
 * Draws one tile layer onto the map canvas. Each draw asks the projection for the visible tile
 * keys and applies the projection's scale and rotation. It grows the shared bitmap cache if the
 * visible tiles need more room and the heap allows it, then draws every in-range tile. When a
 * tile's own image is missing, it substitutes part of a cached tile up to three zoom levels
 * coarser, or of the level-0 tile. start loads the provider and marks the layer visible; stop and
 * pause both release it and hide the layer.
 */
package talnolor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import de.talnolor.haconmap.view.MapView;
import de.talnolor.haconmap.view.Projection;

import java.util.List;

/**
 * Single layer for tiles, which should be displayed.
 *
 */
public final class TileOverlay extends MapLayer {

    public final MapTileLayer tileProvider;

    public final Projection projection;

    /**
     * Reused for every tile in draw and set afresh on each iteration, which matters because the
     * fallback methods offset it in place.
     */
    public final Rect tileRect = new Rect();

    public final Paint paint;

    /**
     * Half the map's pixel size at the current zoom. Subtracting it from tile positions puts the
     * map's center at the canvas origin.
     */
    public int tileInset;

    public TileOverlay(MapTileLayer tileProvider, Projection projection) {
        this.paint = new Paint();
        this.tileProvider = tileProvider;
        try {
            // A float alpha from 0 to 1 becomes 0 to 255, so 0.5 gives 127. If getAlpha throws
            // IllegalArgumentException, the tiles are drawn opaque.
            this.paint.setAlpha((int) (tileProvider.tileRequester.getAlpha() * 255.0f));
        } catch (IllegalArgumentException unused) {
            this.paint.setAlpha(255);
        }
        this.projection = projection;
    }

    @Override
    public final void draw(Canvas canvas, MapView view) {

        List<TileKey> currentSquare = this.projection.getVisibleTiles(this.tileProvider.tileRequester.getLayerId());
        MapView.Viewport viewport = this.projection.mapView.viewport;
        this.tileInset = viewport.getMapSize(viewport.getZoomLevel()) >> 1;
        // The save count lets restoreToCount undo the scale and rotation at the end, so later
        // layers draw untransformed.
        int saveCount = canvas.save();
        Projection projection = this.projection;
        canvas.scale(projection.scale, projection.scale, projection.pivotX, projection.pivotY);
        Point rotationCenter = projection.rotationCenter;
        if (rotationCenter != null) {
            canvas.rotate(projection.rotation, rotationCenter.x, rotationCenter.y);
        }
        int zoomLevel = view.getZoomLevel(true);
        int tileSizePixels = view.viewport.tileSize;
        // Tiles per row and per column at this zoom, for example 8 at zoom 3. Valid indexes run
        // from 0 to one less than this.
        int numberOfTiles = 1 << zoomLevel;

        // grow the tile cache so that all visible tiles fit, as long as there is enough free memory
        TileCache tileCache = this.tileProvider.cache;
        int tileSize = this.tileProvider.tileRequester.getTileSize();
        // Size in KB is tile width times height times 4 bytes, divided by 1024, times the tile
        // count plus 5 percent. For 20 tiles of 256 pixels that is 20 × 1.05 × 256 = 5376 KB. The
        // integer product is computed before the float multiply.
        int requiredCacheSize = (int) (currentSquare.size() * 1.05F * (this.tileProvider.tileRequester.getTileSize() * tileSize * 4 / 1024));
        BitmapLruCache lruCache = tileCache.lruCache;
        int currentMaxSize;
        synchronized (lruCache) {
            currentMaxSize = lruCache.maxSize;
        }
        // The cache only grows here; a smaller requirement leaves its limit unchanged.
        if (currentMaxSize < requiredCacheSize) {
            // Free memory is the unused part of the current heap plus what the heap may still grow
            // by, counted in KB.
            long unallocatedMemory = Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory();
            int availableKb = (int) ((Runtime.getRuntime().freeMemory() + unallocatedMemory) / 1024L);
            BitmapLruCache checkedCache = tileCache.lruCache;
            int maxSize;
            synchronized (checkedCache) {
                maxSize = checkedCache.maxSize;
            }
            // The cache grows only when the extra space needed is below that free memory.
            // Otherwise the insufficientMemory flag is set and the limit stays as it is.
            if (requiredCacheSize - maxSize < availableKb) {
                BitmapLruCache resizedCache = tileCache.lruCache;
                if (requiredCacheSize <= 0) {
                    throw new IllegalArgumentException("maxSize <= 0");
                }
                synchronized (resizedCache) {
                    resizedCache.maxSize = requiredCacheSize;
                }
                resizedCache.trimToSize(requiredCacheSize);
                tileCache.insufficientMemory = false;
            } else {
                tileCache.insufficientMemory = true;
            }
        }

        // Keys outside 0 to numberOfTiles - 1 on either axis are skipped, so at zoom 2 an index of
        // -1 or 4 draws nothing.
        for (TileKey tile : currentSquare) {
            // depict tiles within the window
            if (tile.x >= 0 && tile.x < numberOfTiles && tile.y >= 0 && tile.y < numberOfTiles) {
                Drawable currentMapTile = this.tileProvider.getTileImage(tile);
                this.tileRect.set(
                        tile.x * tileSizePixels,
                        tile.y * tileSizePixels,
                        tile.x * tileSizePixels + tileSizePixels,
                        tile.y * tileSizePixels + tileSizePixels);

                // A missing tile first tries an ancestor tile. Only if none of those is a cached
                // bitmap does it fall back to the level-0 tile.
                if (currentMapTile == null) {
                    if (!drawAllTilesUntilCurrentZoomedOut(canvas, this.tileRect, tile, zoomLevel)) {
                        drawAllTilesCurrentlyAvailableZoomedOut(canvas, this.tileRect, tile, zoomLevel, numberOfTiles);
                    }
                } else {
                    // Drawables that are not bitmaps are skipped without drawing.
                    if (currentMapTile instanceof BitmapDrawable) {
                        this.tileRect.offset(-this.tileInset, -this.tileInset);
                        currentMapTile.setBounds(this.tileRect);
                        canvas.drawBitmap(((BitmapDrawable) currentMapTile).getBitmap(), null, this.tileRect, this.paint);
                    }
                }
            }
        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * Looks for the tile's ancestor one, two, then three zoom levels coarser. It draws the part of
     * the first bitmap found that covers this tile and returns true, or returns false when none is
     * cached.
     */
    private boolean drawAllTilesUntilCurrentZoomedOut(Canvas canvas, Rect tileRect, TileKey tile, int zoomLevel) {
        boolean drewTile = false;
        int startZoom = zoomLevel - 1;
        int minZoom = zoomLevel - 3;
        for (int z = startZoom; z >= minZoom; z--) {
            int diff = Math.abs(zoomLevel - z);
            // Shifting by the level difference gives the ancestor index: tile x 5 becomes 2 one
            // level up.
            TileKey zoomedOutTileKey = new TileKey(z, (tile.x >> diff), (tile.y >> diff), this.tileProvider.tileRequester.getLayerId());
            Drawable currentMapTile = this.tileProvider.cache.getTile(this.tileProvider.tileRequester, zoomedOutTileKey);
            if (currentMapTile instanceof BitmapDrawable) {
                Bitmap tileBitmap = ((BitmapDrawable) currentMapTile).getBitmap();
                int bitmapSizePerTile = tileBitmap.getWidth() >> diff;

                int partsPerTile = 1 << diff;
                // Example: for tile (5, 3) with diff 1 and a 256-pixel parent, each part is 128
                // pixels and the source square starts at (128, 128), the parent's lower-right
                // quarter.
                int subTileX = (tile.x % partsPerTile) * bitmapSizePerTile;
                int subTileY = (tile.y % partsPerTile) * bitmapSizePerTile;

                Rect tileBitmapRect = new Rect(subTileX, subTileY, subTileX + bitmapSizePerTile, bitmapSizePerTile + subTileY);

                tileRect.offset(-this.tileInset, -this.tileInset);

                canvas.drawBitmap(tileBitmap, tileBitmapRect, tileRect, this.paint);

                drewTile = true;
                break;
            }
        }
        return drewTile;
    }

    /**
     * Last fallback: cuts the tile's part out of the level-0 tile and stretches it over the
     * destination. Nothing is drawn if that tile is not a cached bitmap.
     */
    private void drawAllTilesCurrentlyAvailableZoomedOut(Canvas canvas, Rect tileRect, TileKey tile, int zoomLevel, int numberOfTiles) {
        Rect currentTileRect = new Rect();
        TileKey topLevelTileKey = new TileKey(0, 0, 0, this.tileProvider.tileRequester.getLayerId());
        Drawable currentTile = this.tileProvider.cache.getTile(this.tileProvider.tileRequester, topLevelTileKey);
        if (currentTile instanceof BitmapDrawable) {
            // At zoom 3 a 256-pixel level-0 tile gives 32 pixels per tile, so tile (5, 2) uses the
            // source square from (160, 64) to (192, 96).
            int tileSize = this.tileProvider.tileRequester.getTileSize() >> zoomLevel;
            Bitmap tileBitmap = ((BitmapDrawable) currentTile).getBitmap();


            // The caller has already checked that x and y are below numberOfTiles, so the modulo
            // leaves them unchanged.
            int subTileX = (tile.x % numberOfTiles) * tileSize;
            int subTileY = (tile.y % numberOfTiles) * tileSize;
            currentTileRect.set(subTileX, subTileY, subTileX + tileSize, tileSize + subTileY);

            tileRect.offset(-this.tileInset, -this.tileInset);

            // A fresh Paint with bitmap filtering smooths the large upscale; it is separate from
            // the layer's shared paint.
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            canvas.drawBitmap(tileBitmap, currentTileRect, tileRect, paint);
        }
    }

    /**
     * An offline tile layer takes its z-index from its URL provider; any other source uses the
     * layer's own zIndex.
     */
    @Override
    public final float getZIndex() {
        TileSource base = this.tileProvider.tileRequester;
        if (base instanceof OfflineTileLayer) {
            return ((OfflineTileLayer) base).tileUrlProvider.getZIndex();
        }
        return this.zIndex;
    }

    @Override
    public final void start() {
        this.tileProvider.load();
        this.visible = true;
    }

    @Override
    public final void stop() {
        this.tileProvider.release();
        this.visible = false;
    }

    /**
     * Has the same effect as stop: tiles are released and the layer hidden, and start must run
     * again to load them.
     */
    @Override
    public final void pause() {
        this.tileProvider.release();
        this.visible = false;
    }
}
