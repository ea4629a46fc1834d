/*
 * A traffic message: its name, the numbers locX and icoX, and a polyline group polyG.
 */
package de.talnolor.hci.model;

public class HCITrafficMessage {
    private Integer locX; public Integer getLocX() { return locX; }
    private String name; public String getName() { return name; }
    private Integer icoX; public Integer getIcoX() { return icoX; }
    private HCIPolylineGroup polyG; public HCIPolylineGroup getPolyG() { return polyG; }
}
