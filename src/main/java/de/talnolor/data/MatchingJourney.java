package de.talnolor.data;

/** A journey found by a train search (by line number or name), shown with its details. */
public interface MatchingJourney extends Journey {
}
