package talnolor;

import android.util.SparseArray;

/**
 * Part of the map renderer STAND-IN (de.talnolor.haconmap.view.MapView): what became of a requested
 * tile, by the message code the tile layer sends its TileLoadHandler.
 */
public enum TileStatus {
    /** Loaded, and in view. */
    LOADED(0),
    FAILED(1),
    /** Loaded, but the view has moved on. */
    LOADED_OUT_OF_VIEW(2);

    public static final SparseArray<TileStatus> byCode = new SparseArray<>();

    static {
        for (TileStatus status : values()) {
            byCode.put(status.code, status);
        }
    }

    public final int code;

    TileStatus(int code) {
        this.code = code;
    }
}
