package talnolor;

/**
 * Part of the map renderer STAND-IN (de.talnolor.haconmap.view.MapView): ids handed out in order,
 * starting at the first one given.
 */
public final class IdSequence {
    public int next;

    public IdSequence(int first) {
        this.next = first;
    }
}
