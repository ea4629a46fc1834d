package talnolor;

public abstract class BaseRequestHolder<A, L> {
    public final Callback3 request;
    public final RequestHandler[] handlers;
    public final boolean enabled;

    /**
     * index is ignored. handlers is always null and enabled always true.
     */
    public BaseRequestHolder(Callback3 req, int index) {
        request = req;
        handlers = null;
        enabled = true;
    }
}
