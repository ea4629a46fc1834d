/*
 * Serves map tiles from a TileUrlProvider. Tile width and ID go to the base layer at construction,
 * alpha and offline URL are read from the provider on each call, and tile URLs are resolved per
 * coordinate.
 */
package talnolor;

import android.content.Context;

import de.talnolor.maps.TileUrlProvider;

import java.io.File;

public final class OfflineTileLayer extends TileLayerBase {
    public TileUrlProvider tileUrlProvider;

    public OfflineTileLayer(Context context, TileUrlProvider tileProvider, int minZoom, int maxZoom) {
        // The width and ID are read before the provider field is assigned, so they are fixed at
        // construction and later changes to tileUrlProvider do not affect them.
        super(minZoom, maxZoom, tileProvider.getTileWidth(), context, tileProvider.getID());
        this.tileUrlProvider = tileProvider;
    }

    @Override
    public final float getAlpha() {
        return this.tileUrlProvider.getAlpha();
    }

    @Override
    public final String getOfflineUrl() {
        return this.tileUrlProvider.getOfflineUrl();
    }

    @Override
    public final String getCacheDirectory() {
        // For example, a cacheRoot of /c and a provider ID of osm give /c/osm on a Unix separator.
        return this.cacheRoot + File.separator + this.tileUrlProvider.getID();
    }

    @Override
    public final String getTileUrl(TileCoordinate coordinate) {
        // The provider is asked twice for the same coordinate. A null URL yields null; otherwise
        // the URL's external string form is returned.
        if (this.tileUrlProvider.getTileUrl(coordinate.x, coordinate.y, coordinate.zoom) != null) {
            return this.tileUrlProvider.getTileUrl(coordinate.x, coordinate.y, coordinate.zoom).toExternalForm();
        }
        return null;
    }
}
