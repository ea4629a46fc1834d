package talnolor;

import de.talnolor.data.StyledProductIcon;
import de.talnolor.data.TalnolorDataTypes;
import java.util.ArrayList;
import java.util.List;

/**
 * A section covered without a timetabled vehicle: walk, bike, taxi, change ... A section read from the
 * server names its ends start and end point, a stored one departure and arrival stop: each pair stands
 * for the other, so a section gives one of them.
 */
public interface WalkSection extends Section {
    TalnolorDataTypes.IVGisType getType();

    /** The route the section follows; available when the server sent its geometry. */
    default SectionRoute routeInfo() {
        return new SectionRoute(getGisData());
    }

    /** Keeps the route loaded for the section (the details' route load, ActionInvoker kind 0); routeInfo() gives it. */
    void setData(SectionRoute data);

    /** A walk the server marks hidden (e.g. within a station) shows only with SHOW_HIDDEN_FOOTWALKS. */
    default boolean isHidden() {
        return false;
    }

    /** Whether the section can be shown on a map. */
    default boolean hasMap() {
        return getGisData() != null;
    }

    default Stop getStartPoint() {
        return getDepartureStop();
    }

    default Stop getEndPoint() {
        return getArrivalStop();
    }

    @Override
    default Stop getDepartureStop() {
        return getStartPoint();
    }

    @Override
    default Stop getArrivalStop() {
        return getEndPoint();
    }

    /** Nothing timetabled can fall out: an individual section runs as planned. */
    @Override
    default TalnolorDataTypes.ProblemState getProblemState() {
        return TalnolorDataTypes.ProblemState.INTIME;
    }

    /** The points the section passes: its start, the stops between (of a linked journey) and its end. */
    default List<Stop> getSteps() {
        List<Stop> steps = new ArrayList<>();
        steps.add(getStartPoint());
        steps.add(getEndPoint());
        return steps;
    }

    /** Traffic on the section's route; null when there is none. */
    default TrafficInfo getTrafficInfo() {
        return null;
    }

    /** Minutes for the change this section stands for; 0 when it is none. */
    default int getChangeCount() {
        return 0;
    }

    default String getDescription(boolean fullStops) {
        return null;
    }

    default boolean hasDescription(boolean fullStops) {
        return getDescription(fullStops) != null;
    }

    default StyledProductIcon getIcon() {
        return null;
    }

    default String getName() {
        return null;
    }

    default LineStyleInfo getOverviewStyle() {
        return new LineStyleInfo();
    }

    default TalnolorDataTypes.ChangeRating getChangeRating() {
        return TalnolorDataTypes.ChangeRating.NO_INFO;
    }

    /** Whether the section runs inside a building (a station's passages). */
    default boolean isIndoor() {
        return false;
    }
}
