package talnolor;

/**
 * Holds a {@link ContentConverter}.
 *
 * @param <T> type of {@link ContentConverter}
 */
public final class FlowHolder<T> {
    public final kotlinx.serialization.KSerializer<T> flow;

    public FlowHolder(kotlinx.serialization.KSerializer<T> flow) {
        // Stored as given, and null is not rejected.
        this.flow = flow;
    }
}
