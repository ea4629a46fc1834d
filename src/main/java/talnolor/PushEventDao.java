package talnolor;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;

import de.talnolor.data.PushEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The push_event rows: messages received for a subscription (aboId), read once timestamp is set at
 * or after received (PushEvent.isNew).
 */
public final class PushEventDao {
    public final RoomDatabase db;

    public PushEventDao(RoomDatabase db) {
        this.db = db;
    }

    /** Stores the event and returns its new row id. */
    public int insert(PushEvent event) {
        ContentValues values = new ContentValues();
        values.put("aboId", event.getAboId());
        values.put("received", event.getReceived().getMillis());
        values.put("message", event.getMessage());
        values.put("timestamp", event.getTimestamp() == null ? null : event.getTimestamp().getMillis());
        return (int) db.getOpenHelper().getWritableDatabase().insert("push_event", SQLiteDatabase.CONFLICT_REPLACE, values);
    }

    /** The events of one subscription, or of all when aboId is null; newest first. */
    public List<PushEvent> getEvents(String aboId) {
        SimpleSQLiteQuery query = aboId == null
                ? new SimpleSQLiteQuery("SELECT aboId, received, message, timestamp, id FROM push_event ORDER BY received DESC")
                : new SimpleSQLiteQuery("SELECT aboId, received, message, timestamp, id FROM push_event WHERE aboId = ? ORDER BY received DESC", new Object[]{aboId});
        List<PushEvent> events = new ArrayList<>();
        try (Cursor cursor = db.getOpenHelper().getReadableDatabase().query(query)) {
            while (cursor.moveToNext()) {
                PushEvent event = new PushEvent(cursor.getString(0), new DateTime(cursor.getLong(1)), cursor.getString(2));
                event.setTimestamp(cursor.isNull(3) ? null : new DateTime(cursor.getLong(3)));
                event.setId(cursor.getInt(4));
                events.add(event);
            }
        }
        return events;
    }

    public int getUnreadCount(String aboId) {
        int count = 0;
        for (PushEvent event : getEvents(aboId)) {
            if (event.isNew()) {
                count++;
            }
        }
        return count;
    }

    /** Marks the events of one subscription, or of all when aboId is null, as seen now. */
    public void markAllRead(String aboId) {
        ContentValues values = new ContentValues();
        values.put("timestamp", new DateTime().getMillis());
        db.getOpenHelper().getWritableDatabase().update("push_event", SQLiteDatabase.CONFLICT_NONE, values,
                aboId == null ? null : "aboId = ?", aboId == null ? null : new Object[]{aboId});
    }
}
