package talnolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.talnolor.app.MainConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The configuration against res/raw/talnolor_config.properties. */
@RunWith(RobolectricTestRunner.class)
public class AppConfig2Test {
    @Before
    public void init() {
        AppConfig2.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fileOverridesDefaultAndAbsentKeyGivesDefault() {
        // BASE_QUERY is in the file: BaseUrlConfig splits it into the local stand-in's host and path.
        assertTrue(BaseUrlConfig.baseUrls.get("QUERY-HOST").startsWith("http://localhost:"));
        assertEquals("/hci", BaseUrlConfig.baseUrls.get("QUERY-PATH"));
        // REQUEST_COMPACT_STYLE is not: each call site gets its own default.
        assertTrue(MainConfig.INSTANCE.getBoolean("REQUEST_COMPACT_STYLE", true));
        assertFalse(AppConfig2.instance.getBoolean("REQUEST_COMPACT_STYLE", false));
    }

    @Test
    public void listsSplitAtCommasAndEmptyGivesNoElement() {
        // The station tabs come from the list in STATION_TABLE_TABS, in its order.
        StationTabState state = new StationTabState(null, StationTab.ARRIVAL);
        assertArrayEquals(new StationTab[] {StationTab.INFO, StationTab.DEPARTURE, StationTab.ARRIVAL}, state.tabs);
        assertEquals(StationTab.ARRIVAL, state.selectedTab);
        assertTrue(AppConfig2.instance.getStringList("NO_SUCH_KEY", "").isEmpty());
    }
}
