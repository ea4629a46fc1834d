/*
 * Which side of a station board is wanted: departures (DEP) or arrivals (ARR).
 */
package de.talnolor.hci.model;

public enum HCIStationBoardType {
    DEP, ARR
}
