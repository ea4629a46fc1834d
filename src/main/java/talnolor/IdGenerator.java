package talnolor;

/**
 * Ids for alarms and notifications. The last id is kept in the "alarmids" store, so ids stay unique
 * across restarts while stored alarms still refer to them.
 */
public final class IdGenerator {
    public static synchronized int next() {
        KeyValueStore store = HciUtils.getStorage("alarmids");
        String last = store.get("last");
        int id = last == null ? 1 : Integer.parseInt(last) + 1;
        store.put("last", String.valueOf(id));
        return id;
    }
}
