package talnolor;

/**
 * Part of the map renderer STAND-IN (de.talnolor.haconmap.view.MapView): why a tile did not load
 * (no address, no image, or the error reading it).
 */
public final class TileLoadError {
    public final String message;
    public final Throwable cause;

    public TileLoadError(String message, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }
}
