package talnolor;

/**
 * Part of the map renderer STAND-IN (de.talnolor.haconmap.view.MapView): a layer of the map (tiles)
 * that is started while shown and stopped or paused when it goes; drawn by z index like the
 * other overlays.
 */
public abstract class MapLayer extends MapOverlay {
    public float zIndex;
    /** Whether the layer is started. */
    public boolean visible;

    @Override
    public float getZIndex() {
        return zIndex;
    }

    @Override
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public abstract void start();

    public abstract void stop();

    public abstract void pause();
}
