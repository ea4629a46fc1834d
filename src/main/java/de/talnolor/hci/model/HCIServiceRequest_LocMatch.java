/*
 * Asks for the locations that match one location match input.
 */
package de.talnolor.hci.model;

public class HCIServiceRequest_LocMatch extends HCIServiceRequest {
    private HCILocMatchInput input; public HCILocMatchInput getInput() { return input; } public void setInput(HCILocMatchInput v) { input = v; }
}
