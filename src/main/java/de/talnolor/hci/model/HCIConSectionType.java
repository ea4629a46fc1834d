/*
 * Kinds of connection section, held in HCIConSection.type.
 */
package de.talnolor.hci.model;

public enum HCIConSectionType {
    JNY, WALK, TRSF, BIKE, KISS, PARK, TAXI, TETA, DEVI, CHKI, CHKO
}
