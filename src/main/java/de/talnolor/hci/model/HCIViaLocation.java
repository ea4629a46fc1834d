package de.talnolor.hci.model;

/** A location a trip search must pass, staying there min minutes. */
public class HCIViaLocation {
    private HCILocation loc; public HCILocation getLoc() { return loc; } public void setLoc(HCILocation v) { loc = v; }
    private Integer min; public Integer getMin() { return min; } public void setMin(Integer v) { min = v; }
}
