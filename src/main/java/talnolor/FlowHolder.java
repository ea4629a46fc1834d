package talnolor;

/**
 * Holds a {@link ContentConverter}.
 *
 * @param <T> type of {@link ContentConverter}
 */
public final class FlowHolder<T> {
    public final ContentConverter<T> flow;

    public FlowHolder(ContentConverter<T> flow) {
        // Stored as given, and null is not rejected.
        this.flow = flow;
    }
}
