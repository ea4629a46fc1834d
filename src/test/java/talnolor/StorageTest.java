package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import de.talnolor.data.tracking.TrackingDatabase;
import de.talnolor.data.tracking.TrackingEvent;

import java.util.List;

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
        AppConfig2.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storedValueIsReadByAnotherInstance() {
        HciUtils.getStorage("DEBUG").put("tracking_logging_enable", "1");
        assertTrue(DebugPreferences.isPrefEnabled("tracking_logging_enable"));
        HciUtils.getMap("DEBUG").put("tracking_logging_enable", "true");
        // Only "1" enables a debug flag.
        assertFalse(DebugPreferences.isPrefEnabled("tracking_logging_enable"));
        HciUtils.getStorage("DEBUG").remove("tracking_logging_enable");
        assertNull(DebugPreferences.getPref("tracking_logging_enable"));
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
        assertEquals("SESSION END", events.get(0).getTrackingKey());
        assertEquals("x=1", events.get(1).getParameter());
        assertEquals(1000, events.get(1).getTimestamp().getTimeInMillis());
        // The id 0 is stored as NULL, so the database numbers the rows.
        assertEquals(1, events.get(1).getId());
        assertEquals(2, events.get(0).getId());
        db.close();
    }
}
