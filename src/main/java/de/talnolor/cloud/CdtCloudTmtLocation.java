/*
 * Holds a Location as flat fields and converts it back through toLocation. The constructor
 * replaces missing values with defaults. A null location or null name gives empty strings and zero
 * coordinates. toLocation rebuilds a Location from the stored name, coordinates, id, icon and a
 * numeric type code, and fills all other arguments with fixed values.
 */
package de.talnolor.cloud;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.hci.model.HCILocationType;
import de.talnolor.proguard.KeepFields;

import talnolor.LocationFormatter;

@SuppressWarnings("unused")
@KeepFields
public final class CdtCloudTmtLocation {
	
	private final int x;
	private final int y;
	private final String lid;
	private final String name;
	private final String iconName;
	private final String type;

	/**
	 * Delegates with null, so lid is null, name, iconName and type are empty, and both coordinates
	 * are 0.
	 */
	public CdtCloudTmtLocation() {
		this(null);
	}
	
	public CdtCloudTmtLocation(Location location) {
		lid = (location != null) ? location.getRemoteId() : null;
    	name = (location != null && location.getName() != null) ? location.getName() : "";
    	iconName = (location != null && location.getIconResource() != null) ? location.getIconResource() : "";
    	// Coordinates stay in their E6 integer form: x holds longitude and y holds latitude.
    	x = (location != null && location.getGeoPoint() != null) ? location.getGeoPoint().getLongitudeE6() : 0;
    	y = (location != null && location.getGeoPoint() != null) ? location.getGeoPoint().getLatitudeE6() : 0;
    	type = (location != null && LocationFormatter.getHciLocationType(location).toString() != null) ? LocationFormatter.getHciLocationType(location).toString() : "";
	}

    public final Location toLocation() {
    	// The point is rebuilt with y, the latitude value, before x.
    	return new Location(name, toLocationType(), new GeoPoint(y, x), 0, 0, null, -1, lid, false, null, iconName, 0, false, null, null, null, null, null, null, null, true, null, null, null, null, TalnolorDataTypes.LocationMapDisplayMode.COLLAPSED, null, true, false, null, null, null, null);
    }

	private final int toLocationType() {
		// A null type maps to 0 without calling HCILocationType.fromValue.
		if (type == null) {
			return 0;
		}
		// Example: type "P" gives 3 and "HL" gives 8; any enum constant not listed gives 0.
		switch(HCILocationType.fromValue(type)) {
		case A:
			return 2;
		case C:
			return 4;
		case P:
			return 3;
		case S:
			return	1;
		case HL:
			return 8;
		case MCP:
			return 9;
		default:
			return 0;
		}
	}
}
