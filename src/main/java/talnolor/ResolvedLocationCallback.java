/*
 * Turns a click on a map circle into a location for a MapDataCallback by trying three lookups in
 * order.
 */
package talnolor;

public final class ResolvedLocationCallback implements MapHost.OnCircleClickListener {
    public final LocationHandler.Callback callback;
    public final CircleLocationResolver resolver;

    public ResolvedLocationCallback(CircleLocationResolver resolver, MapDataCallback callback) {
        this.resolver = resolver;
        this.callback = callback;
    }

    @Override
    public final void onCircleClick(CircleDelegate circleDelegate) {
        // The direct lookup is tried first, then the fallback lookup, then a lookup on the circle
        // that resolveCircle returns. The third branch passes on whatever that lookup returns,
        // null included, and each lookup that matches runs twice.
        if (resolver.findLocation(circleDelegate) != null) {
            ((MapDataCallback) callback).setMapData(resolver.findLocation(circleDelegate));
        } else if (resolver.findFallbackLocation(circleDelegate) != null) {
            ((MapDataCallback) callback).setMapData(resolver.findFallbackLocation(circleDelegate));
        } else {
            ((MapDataCallback) callback).setMapData(resolver.findLocation(CircleLocationResolver.resolveCircle(resolver, circleDelegate)));
        }
    }
}
