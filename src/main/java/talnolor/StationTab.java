package talnolor;

import java.util.HashMap;
import java.util.Map;

/** A tab of the station screen. The config key STATION_TABLE_TABS lists the tabs shown, by name, in order. */
public enum StationTab {
    INFO, DEPARTURE, ARRIVAL;

    public static final Map<String, StationTab> byName = new HashMap<>();

    static {
        for (StationTab tab : values()) {
            byName.put(tab.name(), tab);
        }
    }
}
