/*
 * Rectangle given by two coordinates, llCrd and urCrd, both settable and null until set.
 */
package de.talnolor.hci.model;

public class HCIGeoRect {
    private HCICoord llCrd; public HCICoord getLlCrd() { return llCrd; } public void setLlCrd(HCICoord v) { llCrd = v; }
    private HCICoord urCrd; public HCICoord getUrCrd() { return urCrd; } public void setUrCrd(HCICoord v) { urCrd = v; }
}
