package talnolor;

/**
 * Plain holder for two LiveSource values, a Callback3 listener and an int version.
 */
public final class Binding<A, L> {
    public LiveSource primary;
    public LiveSource secondary;
    public Callback3 listener;
    public int version;
}
