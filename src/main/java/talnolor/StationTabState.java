/*
 * Works out which station-board tabs to show and which one is selected, and carries that choice
 * through a Parcel. The tab list comes from the STATION_TABLE_TABS config entry in config order,
 * where an unknown name throws IllegalArgumentException, and may be narrowed by a set of allowed
 * tabs. Tabs are written and read by name.
 */
package talnolor;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

public final class StationTabState implements Parcelable {
    public final StationTab selectedTab;
    public StationTab[] tabs;

    public StationTabState(StationTab[] tabsSelectable, StationTab selected) {
        ArrayList<StationTab> availableTabs = new ArrayList<StationTab>();
        for (String tabStr : AppConfig2.instance.getStringList("STATION_TABLE_TABS", "")) {
            StationTab tab = (StationTab) StationTab.byName.get(tabStr);
            if (tab == null) {
                throw new IllegalArgumentException(tabStr);
            }
            // A null tabsSelectable allows every configured tab; otherwise binarySearch requires
            // it sorted in StationTab's natural order. Example: config A, B, C with allowed B, C
            // gives tabs B, C.
            if (tabsSelectable == null || Arrays.binarySearch(tabsSelectable, tab) >= 0) {
                availableTabs.add(tab);
            }
        }
        tabs = availableTabs.toArray(new StationTab[availableTabs.size()]);
        boolean tabSelectable = false;
        for (StationTab t : tabs) {
            if (selected == t) {
                tabSelectable = true;
                break;
            }
        }
        // A selection that is null or not among the tabs falls back to the first tab, so selected
        // A with tabs B, C gives B; with no tabs at all, tabs[0] throws
        // ArrayIndexOutOfBoundsException.
        if (tabSelectable) {
            selectedTab = selected;
        }
        else {
            selectedTab = tabs[0];
        }
    }

    /* Parcelable implementation */
    public static final Creator<StationTabState> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new StationTabState(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new StationTabState[size];
        }
    };

    /**
     * Reads in the exact order writeToParcel writes: selected tab name, count, then each tab name.
     */
    public StationTabState(Parcel source) {
        this.selectedTab = StationTab.valueOf(source.readString());

        int len = source.readInt();
        this.tabs = new StationTab[len];
        for (int i=0; i<len; i++) {
            this.tabs[i] = StationTab.valueOf(source.readString());
        }
    }

    public StationTabState() {
        throw null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.selectedTab.name());
        dest.writeInt(this.tabs.length);
        for (StationTab tab : this.tabs) {
            dest.writeString(tab.name());
        }
    }
}
