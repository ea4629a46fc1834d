package talnolor;

/**
 * One entry of an EntryList: a key, its value, and its place in the source list (index).
 */
public final class KeyValueEntry {
    public final String key;
    public final String value;
    public final int index;

    public KeyValueEntry(String key, String value, int index) {
        this.key = key;
        this.value = value;
        this.index = index;
    }
}
