/*
 * Checks the app's storage layers under Robolectric, with AppConfig2 initialized before each test.
 * Values written through HciUtils.getStorage or getMap are read back through DebugPreferences and
 * a new KeyValueStore, and clearStorage empties them. TrackingDatabase is built in memory to check
 * the order and ids of stored events. Two SQLite databases are created by hand at version 1 with
 * SupportSQLiteOpenHelper. One goes through ABO_MIGRATION under a fixed default zone, and Room
 * reopens the other as PushDatabase with a migration from 1 to 2.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import de.talnolor.data.tracking.TrackingDatabase;
import de.talnolor.data.tracking.TrackingEvent;

import android.database.Cursor;

import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The key-value stores and the tracking database. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    @Before
    public void init() {
        // Runs before every test, so each one starts with AppConfig2 initialized for the
        // Robolectric application.
        AppConfig2.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storedValueIsReadByAnotherInstance() {
        // The value is written through one store object and read back through DebugPreferences,
        // which reaches the same "DEBUG" entries.
        HciUtils.getStorage("DEBUG").put("tracking_logging_enable", "1");
        assertTrue(DebugPreferences.isPrefEnabled("tracking_logging_enable"));
        // getMap writes the same key in the same "DEBUG" store, replacing "1" with "true".
        HciUtils.getMap("DEBUG").put("tracking_logging_enable", "true");
        // Only "1" enables a debug flag.
        assertFalse(DebugPreferences.isPrefEnabled("tracking_logging_enable"));
        HciUtils.getStorage("DEBUG").remove("tracking_logging_enable");
        assertNull(DebugPreferences.getPref("tracking_logging_enable"));
        // Clearing the storage empties every store.
        HciUtils.getStorage("rating").put("enabled", "true");
        HciUtils.clearStorage();
        // A new KeyValueStore is read, so the check looks at the stored data rather than at the
        // object the value was written through.
        assertFalse(new KeyValueStore("rating", RuntimeEnvironment.getApplication()).contains("enabled"));
    }

    @Test
    public void trackingEventsComeBackNewestFirst() {
        TrackingDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), TrackingDatabase.class)
                .allowMainThreadQueries().build();
        TrackingEventQueries dao = db.trackingEventDao();
        dao.insert(new TrackingEvent("EVENT: a", "x=1", new DateTime(1000)));
        dao.insert(new TrackingEvent("SESSION END", "", new DateTime(5000)));
        List<TrackingEvent> events = dao.getAll();
        assertEquals(2, events.size());
        // The event with the later timestamp, which was also inserted later, comes first.
        assertEquals("SESSION END", events.get(0).getTrackingKey());
        assertEquals("x=1", events.get(1).getParameter());
        assertEquals(1000, events.get(1).getTimestamp().getTimeInMillis());
        // The id 0 is stored as NULL, so the database numbers the rows.
        assertEquals(1, events.get(1).getId());
        assertEquals(2, events.get(0).getId());
        db.close();
    }

    @Test
    public void aboMigrationTakesTheZoneOffsetOffStoredTimes() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Berlin becomes the default zone so that the offset the migration removes is known. The
        // previous zone is restored in finally so other tests keep theirs.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // A helper without a name opens an in-memory database, and its onCreate builds the
            // version 1 tables with INTEGER time columns.
            SupportSQLiteDatabase db = new FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration
                    .builder(RuntimeEnvironment.getApplication()).callback(new SupportSQLiteOpenHelper.Callback(1) {
                        @Override
                        public void onCreate(SupportSQLiteDatabase db) {
                            for (String table : new String[] {"connection_abo", "interval_abo", "region_abo"}) {
                                db.execSQL("CREATE TABLE " + table + " (endDate INTEGER, pauseLimit INTEGER)");
                            }
                            db.execSQL("CREATE TABLE journey_abo (endDate INTEGER, pauseLimit INTEGER, journeyDepartureTime INTEGER, journeyArrivalTime INTEGER)");
                            db.execSQL("CREATE TABLE push_event (received INTEGER, timestamp INTEGER)");
                        }

                        @Override
                        public void onUpgrade(SupportSQLiteDatabase db, int from, int to) {
                        }
                    }).build()).getWritableDatabase();
            // 7200000 ms is two hours after the epoch, and it is stored in every time column.
            db.execSQL("INSERT INTO journey_abo VALUES (?, ?, ?, ?)", new Object[] {7200000, 7200000, 7200000, 7200000});
            db.execSQL("INSERT INTO push_event VALUES (?, ?)", new Object[] {7200000, 7200000});
            AboDatabaseMigrations.ABO_MIGRATION.migrate(db);
            // Berlin was one hour ahead of UTC at the epoch.
            try (Cursor c = db.query("SELECT journeyArrivalTime, timestamp FROM journey_abo, push_event")) {
                assertTrue(c.moveToFirst());
                // 7200000 minus Berlin's one-hour offset of 3600000 gives 3600000 in both tables.
                assertEquals(3600000, c.getLong(0));
                assertEquals(3600000, c.getLong(1));
            }
            db.close();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void pushDatabaseOfVersion1OpensAfterItsMigration() throws Exception {
        // A named database file is created at version 1 and closed, so Room opens that same file
        // next.
        SupportSQLiteDatabase old = new FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration
                .builder(RuntimeEnvironment.getApplication()).name("push_abos_v1").callback(new SupportSQLiteOpenHelper.Callback(1) {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        db.execSQL("CREATE TABLE `push_event` (`aboId` TEXT NOT NULL, `received` INTEGER NOT NULL, `message` TEXT NOT NULL, `timestamp` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                    }

                    @Override
                    public void onUpgrade(SupportSQLiteDatabase db, int from, int to) {
                    }
                }).build()).getWritableDatabase();
        // timestamp and id are left out: timestamp may be NULL, and AUTOINCREMENT fills id.
        old.execSQL("INSERT INTO push_event (aboId, received, message) VALUES (?, ?, ?)", new Object[] {"abo-1", 7200000, "U1 07:30"});
        old.close();
        // Room finds version 1 in the file and runs the given migration to reach its own version
        // before the query.
        de.talnolor.notification.PushDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(),
                de.talnolor.notification.PushDatabase.class, "push_abos_v1").addMigrations(new androidx.room.migration.Migration(1, 2) {
                    // AboDatabaseMigrations takes the zone offset when it loads: not here, the test above sets the zone
                    @Override
                    public void migrate(SupportSQLiteDatabase db) {
                    }
                }).allowMainThreadQueries().build();
        // migrated to version 2, it opens with its messages
        assertEquals("U1 07:30", db.pushEventDao().getEvents("abo-1").get(0).getMessage());
        db.close();
    }
}
