package talnolor;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;

import de.talnolor.googlemap.component.GoogleMapMyLocationMarkerRotationHelper;

import java.util.HashMap;

/**
 * Wraps a MapDelegate and rethrows every RemoteException from it as the unchecked
 * RemoteCallException, so callers handle no checked exceptions.
 */
public final class GoogleMapWrapper {

    public final MapDelegate delegate;
    public UiSettingsDelegate uiSettings;

    public GoogleMapWrapper(MapDelegate delegate) {
        new HashMap<>();
        // Every method calls through the delegate, so a null one is rejected here rather than on
        // first use.
        ArgumentChecks.requireNonNull(delegate);
        this.delegate = delegate;
    }

    /**
     * Adds a marker described by the supplied {@link MarkerOptionsDelegate} to this map.
     *
     * @param options a {@link MarkerOptionsDelegate} object that describes the marker
     * @return A {@link MarkerHandle} object for the added marker or {@code null}
     * if the delegate returned no marker
     * @throws NullPointerException if {@code options} is null
     */
    public final MarkerHandle addMarker(MarkerOptionsDelegate options) {
        try {
            if (options == null) {
                throw new NullPointerException("MarkerOptions must not be null.");
            }
            MarkerDelegate markerDelegate = delegate.addMarker(options);
            return markerDelegate != null ? new MarkerHandle(markerDelegate) : null;
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    /**
     * Adds a polyline described by the supplied {@link PolylineOptionsDelegate} to this map.
     *
     * @param options a {@link PolylineOptionsDelegate} object that describes the polyline
     * @return A {@link PolylineHandle} object for the added polyline
     * @throws NullPointerException if {@code options} is null
     */
    public final PolylineHandle addPolyline(PolylineOptionsDelegate options) {
        try {
            if (options == null) {
                throw new NullPointerException("PolylineOptions must not be null");
            }
            return new PolylineHandle(delegate.addPolyline(options));
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    /**
     * Callback types for map events. Only the ones that declare methods receive the marker, circle
     * or polyline involved.
     */
    public interface OnCameraMoveStartedListener {
    }

    public interface OnCameraMoveListener {
    }

    public interface OnCameraIdleListener {
    }

    public interface OnMapClickListener {
    }

    public interface OnMapLongClickListener {
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(MarkerHandle marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(MarkerHandle marker);
    }

    public interface OnMarkerDragListener {
    }

    public interface OnPoiClickListener {
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(MarkerHandle marker);
        View getInfoContents(MarkerHandle marker);
    }

    public interface OnMapReadyListener {
    }

    public interface OnMapLoadedListener {
    }

    public interface OnCircleClickListener {
        void onCircleClick(CircleDelegate circle);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(PolylineHandle polyline);
    }

    public final void setLocationEnabled(boolean enabled) {
        try {
            delegate.setMyLocationEnabled(enabled);
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public final CameraPosition getCameraPosition() {
        try {
            return delegate.getCameraPosition();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public final ProjectionHandle getProjection() {
        try {
            // A new ProjectionHandle is built on every call. Unlike getUiSettings, nothing is
            // cached.
            return new ProjectionHandle(this.delegate.getProjection());
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public final UiSettingsDelegate getUiSettings() {
        try {
            // The settings wrapper is built on the first call and reused after that, so the
            // delegate is asked for its UI settings only once.
            if (uiSettings == null)
                uiSettings = new UiSettingsDelegate(2, delegate.getUiSettings());
            return uiSettings;
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public final void setOnMyLocationChangeListener(GoogleMapMyLocationMarkerRotationHelper.LocationChangeListener listener) {
        try {
            // A null listener is passed on as null rather than wrapped in an adapter, which clears
            // the listener on the delegate.
            if (listener == null) {
                delegate.setOnMyLocationChangeListener(null);
            } else {
                delegate.setOnMyLocationChangeListener(new MyLocationChangeAdapter(listener));
            }

        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }
}
