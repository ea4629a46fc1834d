/*
 * Declares the callbacks a map reports for item and location selection, along with a nested
 * callback type that receives a location and an int.
 */
package talnolor;

import de.talnolor.data.Location;

public interface MapEventListener {
    void onItemSelected(LocationSearchConfiguration locationSearchConfig, String str, int i);
    void onLocationSelected(Location location);
    void setClickListener(Callback callback);

    public interface Callback {
        void onLocation(Location location, int i);
    }
}
