/*
 * Kinds of coordinate system, one constant per code.
 */
package de.talnolor.hci.model;

public enum HCICoordType {
    HAFASGEO, PLANAR, WGS_84
}
