/*
 * Room query task that loads region push subscriptions together with their push events, inside one
 * database transaction. A first pass over the cursor collects every distinct id as a key with an
 * empty event list. The map is handed to the DAO's loadPushEvents, and then the cursor is rewound.
 * A second pass builds one AboWithEvents per row, pairing the mapped RegionPushAbo with the list
 * stored for that row's id. The transaction is marked successful only after every row is read, and
 * it ends in all cases.
 */
package talnolor;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import de.talnolor.data.PushEvent;
import de.talnolor.data.RegionPushAbo;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class LoadAboListTask implements Callable {
    public final PushAboDao owner;
    public final RoomSQLiteQuery subscriptionQuery;

    public LoadAboListTask(PushAboDao dao, RoomSQLiteQuery query) {
        this.owner = dao;
        this.subscriptionQuery = query;
    }

    @Override
    public final Object call() {
        ArrayList result;
        this.owner.database.beginTransaction();
        try {
            Cursor cursor = DBUtil.query(this.owner.database, this.subscriptionQuery, true);
            try {
                // Column positions are resolved once by name. A missing column throws here, before
                // any row is read.
                int regionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "regionId");
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int regionNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "regionName");
                int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                int weekdaysIndex = CursorUtil.getColumnIndexOrThrow(cursor, "selectedWeekdays");
                int partDescriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "partDescription");
                int monitorFlagsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "monitorFlags");
                int endDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endDate");
                int channelIdsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subscribedChannelIds");
                int noSoundIndex = CursorUtil.getColumnIndexOrThrow(cursor, "noSound");
                int pauseLimitIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pauseLimit");
                int withoutRtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notifyDepartureWithoutRTMin");
                int leadTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notifyLeadTime");
                int initialDelayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notifyInitialDelay");
                ArrayMap<String, ArrayList<PushEvent>> eventsById = new ArrayMap<>();
                while (cursor.moveToNext()) {
                    String id = cursor.getString(idIndex);
                    // When an id repeats across rows, only one list is created for it, so those
                    // rows share the same event list.
                    if (eventsById.getOrDefault(id, null) == null) {
                        eventsById.put(id, new ArrayList<>());
                    }
                }
                // This rewinds to before the first row so the second loop sees every row again.
                // Without it the second loop would find the cursor already past the end.
                cursor.moveToPosition(-1);
                this.owner.loadPushEvents(eventsById);
                result = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    RegionPushAbo regionPushAbo = null;
                    // A RegionPushAbo is built when at least one of the fourteen columns is
                    // non-null. A row with all of them null still adds an entry, but with a null
                    // subscription.
                    if (!cursor.isNull(regionIdIndex) || !cursor.isNull(idIndex) || !cursor.isNull(regionNameIndex) || !cursor.isNull(statusIndex) || !cursor.isNull(weekdaysIndex) || !cursor.isNull(partDescriptionIndex) || !cursor.isNull(monitorFlagsIndex) || !cursor.isNull(endDateIndex) || !cursor.isNull(channelIdsIndex) || !cursor.isNull(noSoundIndex) || !cursor.isNull(pauseLimitIndex) || !cursor.isNull(withoutRtIndex) || !cursor.isNull(leadTimeIndex) || !cursor.isNull(initialDelayIndex)) {
                        regionPushAbo = new RegionPushAbo(cursor.getInt(regionIdIndex));
                        // Each nullable text column is read as null when the column is NULL, not
                        // as a string, before it goes to the setter or converter.
                        regionPushAbo.setId(cursor.isNull(idIndex) ? null : cursor.getString(idIndex));
                        regionPushAbo.setRegionName(cursor.isNull(regionNameIndex) ? null : cursor.getString(regionNameIndex));
                        regionPushAbo.setStatus(Converters.statusFromString(cursor.isNull(statusIndex) ? null : cursor.getString(statusIndex)));
                        regionPushAbo.setSelectedWeekdays(Converters.weekdaysFromString(cursor.isNull(weekdaysIndex) ? null : cursor.getString(weekdaysIndex)));
                        regionPushAbo.setPartDescription(cursor.isNull(partDescriptionIndex) ? null : cursor.getString(partDescriptionIndex));
                        regionPushAbo.setMonitorFlags(Converters.stringListFromString(cursor.isNull(monitorFlagsIndex) ? null : cursor.getString(monitorFlagsIndex)));
                        // endDate and pauseLimit are stored as long timestamps. NULL reaches
                        // myCalendarFromTimestamp as a null Long.
                        regionPushAbo.setEndDate(SerializationConverters.myCalendarFromTimestamp(cursor.isNull(endDateIndex) ? null : Long.valueOf(cursor.getLong(endDateIndex))));
                        regionPushAbo.setSubscribedChannelIds(Converters.stringListFromString(cursor.isNull(channelIdsIndex) ? null : cursor.getString(channelIdsIndex)));
                        boolean noSound = false;
                        // noSound is stored as an integer, and any non-zero value means true.
                        if (cursor.getInt(noSoundIndex) != 0) {
                            noSound = true;
                        }
                        regionPushAbo.setNoSound(noSound);
                        regionPushAbo.setPauseLimit(SerializationConverters.myCalendarFromTimestamp(cursor.isNull(pauseLimitIndex) ? null : Long.valueOf(cursor.getLong(pauseLimitIndex))));
                        regionPushAbo.setNotifyDepartureWithoutRTMin(cursor.getInt(withoutRtIndex));
                        regionPushAbo.setNotifyLeadTime(cursor.getInt(leadTimeIndex));
                        regionPushAbo.setNotifyInitialDelay(cursor.getInt(initialDelayIndex));
                    }
                    // The list is looked up again by the row's id. An absent entry becomes a fresh
                    // empty list, so an AboWithEvents never gets a null event list.
                    ArrayList<PushEvent> events = eventsById.getOrDefault(cursor.getString(idIndex), null);
                    if (events == null) {
                        events = new ArrayList<>();
                    }
                    result.add(new AboWithEvents(regionPushAbo, events));
                }
                // The transaction is marked successful before the cursor is closed. On any
                // exception it is not marked, so endTransaction in the finally block rolls it
                // back.
                this.owner.database.setTransactionSuccessful();
                cursor.close();
                return result;
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }
        } finally {
            this.owner.database.endTransaction();
        }
    }

    @Override
    public final void finalize() {
        // The query is released only when the task object is collected, not after call. So call
        // can run more than once while the task is alive.
        this.subscriptionQuery.release();
    }
}
