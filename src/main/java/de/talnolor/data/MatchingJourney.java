package de.talnolor.data;

import talnolor.Stop;

/** A journey found by a train search or shown moving on the live map. */
public interface MatchingJourney extends Journey {
    /** The stop the vehicle passed last, null when unknown. */
    Stop getPreviousStop();

    /** The stop the vehicle heads for, null when unknown. */
    Stop getNextStop();
}
