package talnolor;

import de.talnolor.data.JourneyPropertyList;

/** The stops of a journey from its first to its last, with the date their times count from. */
public interface StopSequence {
    int getStopCount();

    Stop getStop(int i);

    /** Stop times are minutes after midnight of this date. */
    DateTime getDate();

    /** The days the journey runs, per part of it. */
    JourneyPropertyList<OperationDays> getOperationDays();

    default boolean isNotEmpty() {
        return getStopCount() > 0;
    }

    /** The first stop, null for an empty sequence. */
    default Stop getFirstStop() {
        return getStopCount() > 0 ? getStop(0) : null;
    }

    default DateTime getStartDate() {
        return getDate();
    }

    /** The journey's route geometry, null when the server sent none (the map then joins the stops). */
    default GisData getGisData() {
        return null;
    }
}
