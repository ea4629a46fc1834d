/*
 * Holds one string, crdEncYX, null when unset.
 */
package de.talnolor.hci.model;

public class HCIPolyline {
    private String crdEncYX; public String getCrdEncYX() { return crdEncYX; }
}
