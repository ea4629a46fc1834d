package talnolor;

import de.talnolor.utils.merger.Merger;

/**
 * A value kept in the cloud's data safe under one key, as text. The merger joins a local and a
 * cloud version against the last common one.
 */
public abstract class CloudDataStore {
    public final Merger merger;
    public final String key;

    public CloudDataStore(Merger merger, String key) {
        this.merger = merger;
        this.key = key;
    }

    /** The value read from its text; null gives null. */
    public abstract Object deserialize(String serialized);

    /** The value as text for the data safe; null gives null. */
    public abstract String serialize(Object domainObject);
}
