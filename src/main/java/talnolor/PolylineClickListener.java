/*
 * Keeps a polyline click callback in a PolygonClickListenerStub subclass; the constructor only
 * stores it.
 */
package talnolor;

import androidx.annotation.NonNull;

public final class PolylineClickListener extends PolygonClickListenerStub {
    
    @NonNull
    public final GoogleMapWrapper.OnPolylineClickListener listener;
    
    public PolylineClickListener(@NonNull final GoogleMapWrapper.OnPolylineClickListener onPolylineClickListener) {
        super();
        this.listener = onPolylineClickListener;
    }
}
