package talnolor;

/**
 * Part of the map renderer STAND-IN (de.talnolor.haconmap.view.MapView): the base of what the map
 * view draws over its tiles and keeps in its OverlayList. The list marks its overlays dirty or clean
 * when the view changes and destroys them when the view goes.
 */
public abstract class Overlay {
    /** Whether what the overlay drew last no longer fits the view. */
    public boolean dirty = true;

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** Frees what the overlay holds; the stand-in's overlays hold nothing beyond their fields. */
    public void destroy() {
    }
}
