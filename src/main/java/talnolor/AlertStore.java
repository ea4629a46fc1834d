package talnolor;

import java.util.HashMap;

/**
 * The reminder settings of connections: ReminderSettings.serialize() in "connectionalerts" under
 * the connection id and its reconstruction key, the connection itself in the ReminderStore, and the
 * alerts already read in a cache.
 */
public final class AlertStore {
    public static AlertStore instance;
    public final ReminderStore database = ReminderStore.getInstance(null);
    public final KeyValueStore alertStorage = HciUtils.getStorage("connectionalerts");
    public final HashMap<String, ReminderSettings> alertCache = new HashMap<>();

    public boolean isStored(Connection connection) {
        return alertStorage.contains(connection.getId());
    }

    /** Null when nothing, or no connection, is stored under the key. */
    public synchronized ReminderSettings getAlert(String key) {
        ReminderSettings alert = alertCache.get(key);
        String text = alertStorage.get(key);
        Connection connection = database.getConnection(key);
        if (alert == null && text != null && connection != null) {
            alert = new ReminderSettings(connection, database.getParams(key), text);
            alertCache.put(key, alert);
        }
        return alert;
    }

    public synchronized void save(ReminderSettings settings) {
        Connection connection = settings.connectionStore;
        for (String key : new String[]{connection.getId(), connection.getReconstructionKey()}) {
            if (key != null) {
                alertStorage.put(key, settings.serialize());
                database.saveConnection(key, connection, settings.settingsSource);
                alertCache.put(key, settings);
            }
        }
    }
}
