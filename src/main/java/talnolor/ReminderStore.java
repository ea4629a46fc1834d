package talnolor;

import android.content.Context;

import java.util.List;

/**
 * The connections that have reminders, as connection JSON in "alertconnections" and their request
 * parameters in "alertparams", each under the connection id and reconstruction key.
 */
public final class ReminderStore {
    static ReminderStore instance;
    final KeyValueStore connections = HciUtils.getStorage("alertconnections");
    final KeyValueStore params = HciUtils.getStorage("alertparams");

    /** The store does not keep the context: KeyValueStore uses the application's. */
    public static synchronized ReminderStore getInstance(Context context) {
        if (instance == null) {
            instance = new ReminderStore();
        }
        return instance;
    }

    public void saveConnection(String key, Connection connection, ConnectionRequestParams requestParams) {
        connections.put(key, SerializationConverters.connectionToString(connection));
        params.put(key, requestParams == null ? null : requestParams.serialize(0));
    }

    public Connection getConnection(String key) {
        return SerializationConverters.connectionFromString(connections.get(key));
    }

    public ConnectionRequestParams getParams(String key) {
        String text = params.get(key);
        return text == null ? null : RequestParams.Companion.deserialize(ConnectionRequestParams.class, text);
    }

    public void deleteConnection(String key) {
        connections.remove(key);
        params.remove(key);
    }

    /** Cancels the reminder's alarms and forgets it. */
    public void remove(ReminderSettings reminder) {
        ReminderManager.instance.removeAlert(reminder);
    }

    /**
     * The connection reminders (not the alerts of an active connection), each once: a reminder is
     * kept under its connection id and its reconstruction key.
     */
    public List<ReminderSettings> getAll() {
        java.util.Map<String, ReminderSettings> byConnection = new java.util.LinkedHashMap<>();
        for (ReminderSettings reminder : ReminderManager.instance.getConnectionReminders()) {
            byConnection.putIfAbsent(reminder.connectionStore.getId(), reminder);
        }
        return new java.util.ArrayList<>(byConnection.values());
    }
}
