/*
 * A search from a single text field: the input text, at most maxLoc locations, and a position pos.
 */
package de.talnolor.hci.model;

public class HCIServiceRequest_OneFieldSearch extends HCIServiceRequest {
    private String input; public String getInput() { return input; } public void setInput(String v) { input = v; }
    private Integer maxLoc; public Integer getMaxLoc() { return maxLoc; } public void setMaxLoc(Integer v) { maxLoc = v; }
    private HCICoord pos; public HCICoord getPos() { return pos; } public void setPos(HCICoord v) { pos = v; }
}
