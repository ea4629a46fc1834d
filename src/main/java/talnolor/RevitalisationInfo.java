/*
 * Immutable value holding a name, a RevitalisationState and a Location, each set once in the
 * constructor without checks.
 */
package talnolor;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;

public final class RevitalisationInfo {
    public final String name;
    public final TalnolorDataTypes.RevitalisationState state;
    public final Location location;

    public RevitalisationInfo(String name, TalnolorDataTypes.RevitalisationState revitalisationState, Location location) {
        this.name = name;
        this.state = revitalisationState;
        this.location = location;
    }
}
