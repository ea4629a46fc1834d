/*
 * A ring from coordinate cCrd and a boxed maxDist, both settable and null until set.
 */
package de.talnolor.hci.model;

public class HCIGeoRing {
    private HCICoord cCrd; public HCICoord getCCrd() { return cCrd; } public void setCCrd(HCICoord v) { cCrd = v; }
    private Integer maxDist; public Integer getMaxDist() { return maxDist; } public void setMaxDist(Integer v) { maxDist = v; }
}
