/*
 * Map marker that, besides the base marker bitmap, can draw a rotated badge bitmap and an info
 * drawer at its position. Both extras are drawn before super.draw, so the base marker ends up on
 * top of them.
 */
package talnolor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.marker.LiveMapMarkerInfoBelowDrawer;

/**
 * A marker for live map markers with an optional additional bitmap
 * and an optional {@link LiveMapMarkerInfoBelowDrawer} which is drawn below the marker.
 */
public final class LiveMapMarkerView extends MapMarker {
    public LiveMapMarkerInfoBelowDrawer infoDrawer;
    public Bitmap badgeBitmap;

    public LiveMapMarkerView(Context context, GeoPoint geoPoint, String str, Bitmap bitmap, Bitmap bitmap2) {
        super(context, geoPoint, str, bitmap);
        this.badgeBitmap = bitmap2;
    }

    @Override
    public final void draw(Canvas canvas, MapView mapView) {
        Point point = mapView.projection.toPixels(this.position, null);
        if (this.badgeBitmap != null) {
            // Places the badge so its anchor fraction sits on the marker point. For example, point
            // (100, 200), anchor (0.5, 1) and a 40 by 60 badge give a top-left corner of (80,
            // 140).
            float width = point.x - (this.anchorX * this.badgeBitmap.getWidth());
            float height = point.y - (this.anchorY * this.badgeBitmap.getHeight());
            this.matrix.setTranslate(width, height);
            // The rotation comes after the translation and pivots on the marker point, so the
            // badge turns around its anchor.
            this.matrix.postRotate(this.rotation, point.x, point.y);
            canvas.drawBitmap(this.badgeBitmap, this.matrix, this.paint);
        }
        if (this.infoDrawer != null) {
            float f = mapView.mapState.orientation + this.rotation + 45.0f;
            Point offset = new Point(0, this.infoDrawer.getOffsetBelowMarker(f));
            canvas.save();
            canvas.translate(point.x, point.y);
            // Moving the origin to the marker point and undoing the map orientation keeps the info
            // drawer aligned with the screen rather than the map. save and restore keep these
            // transforms away from super.draw.
            canvas.rotate(-mapView.mapState.orientation);
            this.infoDrawer.draw(canvas, offset);
            canvas.restore();
        }
        super.draw(canvas, mapView);
    }

    @Override
    public final void setBadgeBitmap(Bitmap bitmap) {
        this.badgeBitmap = bitmap;
    }

    @Override
    public final void setInfoDrawer(LiveMapMarkerInfoBelowDrawer liveMapMarkerInfoBelowDrawer) {
        this.infoDrawer = liveMapMarkerInfoBelowDrawer;
    }
}
