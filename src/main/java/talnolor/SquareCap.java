package talnolor;

import com.google.android.gms.maps.model.Cap;

/** A Square cap at the start or end of a line. */
public final class SquareCap extends Cap {

    public SquareCap() {
        // Passes 1 and two nulls to LineCap and sets nothing else.
        super(1, null, null);
    }

    @Override
    public final String toString() {
        return "[SquareCap]";
    }
}
