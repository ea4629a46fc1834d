/*
 * List of map overlays backed by a copy-on-write list, which gives iterators a snapshot and keeps
 * concurrent writers from causing ConcurrentModificationException. Overlays added later sit later
 * in the list, and the map-wide passes, marking all dirty and destroying all, walk a reversed copy
 * so the last added is handled first. add and set cast to Overlay, so other element types fail
 * with ClassCastException.
 */
package talnolor;

import de.talnolor.haconmap.view.MapView;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OverlayList extends AbstractList {
    public static final int DEFAULT_INDEX = 0;
    public final CopyOnWriteArrayList<Overlay> overlays;
    public TileOverlay overlayManager;
    public IdSequence idSequence = new IdSequence(1);

    public OverlayList(TileOverlay tileOverlay) {
        this.overlayManager = tileOverlay;
        this.overlays = new CopyOnWriteArrayList<>();
    }

    @Override
    public final void add(int location, Object object) {
        this.overlays.add(location, (Overlay) object);
    }

    public final boolean add(Overlay overlay) {
        return this.overlays.add(overlay);
    }

    @Override
    public final void clear() {
        this.overlays.clear();
    }

    @Override
    public final Object get(int index) {
        return (Overlay) this.overlays.get(index);
    }

    public final void invalidateOverlays(MapView mapView) {
        Iterator<Overlay> it = this.reversedOverlays().iterator();
        while (it.hasNext()) {
            it.next().setDirty(true);
        }
        // Overlays are marked dirty even without a map view; only the redraw request needs one.
        if (mapView != null) {
            mapView.postInvalidate();
        }
    }

    public final void destroyOverlays(MapView mapView) {
        TileOverlay tileOverlay = this.overlayManager;
        // The tile overlay is paused before any overlay is destroyed; destroyed overlays stay in
        // the list.
        if (tileOverlay != null) {
            tileOverlay.pause();
        }
        Iterator<Overlay> it = reversedOverlays().iterator();
        while (it.hasNext()) {
            it.next().destroy();
        }
    }

    public final ArrayList reversedOverlays() {
        // Copying first leaves the backing list in its original order.
        ArrayList arrayList = new ArrayList(this.overlays);
        Collections.reverse(arrayList);
        return arrayList;
    }

    @Override
    public final Object remove(int index) {
        return (Overlay) this.overlays.remove(index);
    }

    @Override
    public final boolean remove(Object obj) {
        return this.overlays.remove(obj);
    }

    @Override
    public final Object set(int index, Object obj) {
        return (Overlay) this.overlays.set(index, (Overlay) obj);
    }

    @Override
    public final int size() {
        return this.overlays.size();
    }

    @Override
    public final boolean add(Object object) {
        return add((Overlay) object);
    }
}
