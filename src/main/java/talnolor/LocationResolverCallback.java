/*
 * Circle click listener that resolves the clicked PolylineHandle to LocationData through a
 * LocationResolver and passes the result to its callback.
 */
package talnolor;

public final class LocationResolverCallback
        implements GoogleMapWrapper.OnCircleClickListener {
    public final LocationResolver resolver;
    /**
     * The constructor accepts only a DispatchingCallback, so the casts in onCircleClick always
     * succeed.
     */
    public final Callbacks.Listener callback;

    public LocationResolverCallback(LocationResolver resolver, DispatchingCallback callback) {
        this.resolver = resolver;
        this.callback = callback;
    }

    @Override
    public final void onCircleClick(PolylineHandle circle) {
        // Lookups are tried in order: a primary match, then a secondary match, then a primary
        // lookup by the key resolveKey derives from the circle. A lookup that matches runs twice,
        // once for the test and once for the value, and the fallback result is passed on even when
        // it is null.
        if (resolver.findPrimary(circle) != null) {
            ((DispatchingCallback) callback).setMapData(resolver.findPrimary(circle));
        } else if (resolver.findSecondary(circle) != null) {
            ((DispatchingCallback) callback).setMapData(resolver.findSecondary(circle));
        } else {
            LocationData primary = resolver.findPrimary(
                    LocationResolver.resolveKey(resolver, circle)
            );
            ((DispatchingCallback) callback).setMapData(primary);
        }
    }
}
