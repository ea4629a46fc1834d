package talnolor;

/**
 * Base for objects made for a fixed size, given once at construction (SizedWrapper).
 */
public abstract class SizedBase {
    public final int size;

    public SizedBase(int size) {
        this.size = size;
    }
}
