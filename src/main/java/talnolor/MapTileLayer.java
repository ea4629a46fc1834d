/*
 * Receives tile download results from a TileRequester, tells a handler whether a loaded tile is
 * currently on screen, and stores the tile in a shared TileCache with that visibility flag.
 * Subclasses supply tile images, zoom limits, storage type and load and release behaviour.
 * Replacing the requester re-registers this layer as its response listener and empties the cache.
 */
package talnolor;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.SparseArray;

import de.talnolor.haconmap.view.MapView;

import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;

public abstract class MapTileLayer implements TileResponseListener {
   public final TileCache cache;
   public TileRequester tileRequester;
   public Context context;
   public final MapView mapView;
   public TileLoadHandler handler;

   public MapTileLayer(Context context, TileRequester tileRequester, MapView mapView, TileLoadHandler handler, TileCache cache) {
      this.cache = cache;
      this.mapView = mapView;
      this.handler = handler;
      this.tileRequester = tileRequester;
      tileRequester.responseListener = this;
      this.context = context;
   }

   @Override
   public void onTileLoaded(TileCoordinate tile, BitmapDrawable drawable) {
      Handler h = this.handler;
      SparseArray<TileStatus> statusCodes = TileStatus.byCode;
      boolean isVisible = false;
      // A tile counts as visible only if its zoom matches the map's current zoom and its x and y
      // appear in the visible grid; for example tile (3, 5) at zoom 12 is visible only while the
      // map is at zoom 12 and the grid holds (3, 5).
      if (tile.zoom == this.mapView.getZoomLevel(true)) {
         TileGrid visibleTiles = this.mapView.tileGrid;
         int tileX = tile.x;
         int tileY = tile.y;
         List tiles = visibleTiles.tiles;
         // The grid's tile list is computed on demand when it has not been built yet.
         if (tiles == null) {
            visibleTiles.calculate("");
            tiles = this.mapView.tileGrid.tiles;
         }

         for(int i = 0; i < tiles.size(); ++i) {
            TileCoordinate visibleTile = (TileCoordinate)tiles.get(i);
            if (visibleTile.x == tileX && visibleTile.y == tileY) {
               isVisible = true;
               break;
            }
         }
      }

      if (isVisible) {
         h.sendEmptyMessage(0);
         this.cache.putTile(this.tileRequester, tile, drawable, true);
      } else {
         h.sendEmptyMessage(2);
         this.cache.putTile(this.tileRequester, tile, drawable, false);
      }

   }

   @Override
   public void onTileFailed(TileCoordinate tile, TileLoadError error) {
      Handler h = this.handler;
      SparseArray<TileStatus> statusCodes = TileStatus.byCode;
      h.sendEmptyMessage(1);
   }

   public final void clearCache() {
      TileCache cache = this.cache;
      ((ReadWriteLock) cache.lock).writeLock().lock();
      // A max size of -1 makes LruCache evict every entry; the in-memory cache and the tile store
      // are both emptied while the write lock is held.
      cache.lruCache.trimToSize(-1);
      cache.tileStore.clear();
      ((ReadWriteLock) cache.lock).writeLock().unlock();
   }

   public void setTileRequester(TileRequester tileRequester) {
      this.tileRequester = tileRequester;
      tileRequester.responseListener = this;
      this.clearCache();
   }

   public abstract Drawable getTileImage(TileCoordinate tile);

   public abstract int getMinZoom();

   public abstract int getMaxZoom();

   public abstract void setStorageType(TileStorageType storageType);

   public abstract void load();

   public abstract void release();

   public enum TileStorageType {
      FILESYSTEM,
      DOWNLOAD,
      ZIPFILE
   }
}
