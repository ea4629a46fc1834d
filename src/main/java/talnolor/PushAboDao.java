package talnolor;

import androidx.collection.ArrayMap;
import androidx.room.RoomDatabase;

import de.talnolor.data.PushEvent;

import java.util.ArrayList;
import java.util.Map;

/**
 * The subscriptions of the push database (LoadAboListTask reads them in one transaction) and the
 * messages received for them.
 */
public final class PushAboDao {
    public final RoomDatabase database;

    public PushAboDao(RoomDatabase database) {
        this.database = database;
    }

    /** Fills the list of each subscription id with the messages received for it, newest first. */
    public void loadPushEvents(ArrayMap<String, ArrayList<PushEvent>> eventsById) {
        PushEventDao events = new PushEventDao(database);
        for (Map.Entry<String, ArrayList<PushEvent>> entry : eventsById.entrySet()) {
            // A null id would read the messages of every subscription.
            if (entry.getKey() != null) {
                entry.getValue().addAll(events.getEvents(entry.getKey()));
            }
        }
    }
}
