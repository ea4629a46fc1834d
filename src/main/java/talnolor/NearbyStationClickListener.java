/*
 * Item click listener for the nearby-stations list: the clicked position indexes s.data.locations,
 * navigation goes back, that location is selected and an event is tracked.
 */
package talnolor;

import android.view.View;
import android.widget.AdapterView;

import de.talnolor.data.Location;
import de.talnolor.tracking.Webbug;

public final class NearbyStationClickListener implements AdapterView.OnItemClickListener
{
    public final NearbyStations stations;

    public NearbyStationClickListener(NearbyStations stations)
    {
        this.stations = stations;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        NearbyStations s = this.stations;
        Location l = s.data.locations.get(position);
        TalnolorUtils.getNavigationHost(s).goBack();
        // goBack runs before the station is selected. The position must lie within the locations
        // list, or get throws.
        s.selectStation(l, false);
        Webbug.trackEvent("nearby-station-selected");
    }
}
