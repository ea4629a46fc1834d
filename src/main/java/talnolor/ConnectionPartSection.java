package talnolor;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.StyledProductIcon;

import java.util.List;

/**
 * A section ridden on one journey, from its departure to its arrival stop; the stops between are
 * {@link #getStop}(0 .. getStopCount() - 1), departure and arrival included.
 */
public interface ConnectionPartSection extends Section, Journey {
    /** The journey's style (Section has a default for walks). */
    LineStyleInfo getDetailStyle();

    int getStopCount();

    Stop getStop(int idx);

    /** Index of the last stop the vehicle passed. */
    int getPreviousStop();

    /** How far the vehicle is along the section. */
    int getProgress();

    /** The vehicle's position, null when unknown. */
    GeoPoint getPosition();

    DateTime getDepartureDate();

    StyledProductIcon getIcon();

    boolean isAllStopsAvailable();

    List<String> getImageUrls();

    boolean isCancelled();

    /** The line's name (its product's), as lists of sections name it. */
    default String getName() {
        return getProduct() != null ? getProduct().getName() : null;
    }

    JourneyPropertyList<String> getNames();

    JourneyPropertyList<String> getNumbers();

    JourneyPropertyList<String> getDirections();

    JourneyPropertyList<? extends JourneyKey> getOperationDays();
}
