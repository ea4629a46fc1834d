/*
 * Asks for locations inside a geo ring.
 */
package de.talnolor.hci.model;

public class HCIServiceRequest_LocGeoPos extends HCIServiceRequest {
    private HCIGeoRing ring; public HCIGeoRing getRing() { return ring; } public void setRing(HCIGeoRing v) { ring = v; }
    /**
     * maxLoc sets the most locations wanted. Being boxed, it may stay null.
     */
    private Integer maxLoc; public Integer getMaxLoc() { return maxLoc; } public void setMaxLoc(Integer v) { maxLoc = v; }
}
