/*
 * Pairs a location with an eteId string and a state from HCIRevitalizedLocationState; all are null
 * when unset.
 */
package de.talnolor.hci.model;

public class HCIRevitalizedLocation {
    private String eteId; public String getEteId() { return eteId; }
    private HCIRevitalizedLocationState state; public HCIRevitalizedLocationState getState() { return state; }
    private HCILocation loc; public HCILocation getLoc() { return loc; }
}
