package de.talnolor.data;

import talnolor.DateTime;
import talnolor.OperationDays;
import talnolor.Stop;

/** A journey found by a train search or shown moving on the live map. */
public interface MatchingJourney extends Journey {
    /** The stop the vehicle passed last, null when unknown. */
    Stop getPreviousStop();

    /** The stop the vehicle heads for, null when unknown. */
    Stop getNextStop();

    /**
     * Where the vehicle is at [time] (ms); [heading] (out, degrees) gets its direction. Without
     * [update] the position last computed.
     */
    GeoPoint getCurrentPos(long time, int[] heading, boolean update);

    /** The position the server reported, null when none. */
    GeoPoint getPosition();

    /** Degrees clockwise from north. */
    int getHeading();

    /** Metres, -1 when unknown. */
    int getDistance();

    Stop getFirstStop();

    Stop getLastStop();

    DateTime getJourneyDate();

    JourneyPropertyList<OperationDays> getOperationDays();

    /** Whether the server counts it as a base (planned) journey. */
    boolean isBase();

    /** The time (ms) the server's position offsets count from. */
    void setTimeStampCreated(long timestamp);
}
