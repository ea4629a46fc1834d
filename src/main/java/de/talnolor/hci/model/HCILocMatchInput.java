/*
 * Input for a location match: a location loc and a boxed maxLoc, both settable and null until set.
 */
package de.talnolor.hci.model;

public class HCILocMatchInput {
    private HCILocation loc; public HCILocation getLoc() { return loc; } public void setLoc(HCILocation v) { loc = v; }
    private Integer maxLoc; public Integer getMaxLoc() { return maxLoc; } public void setMaxLoc(Integer v) { maxLoc = v; }
}
