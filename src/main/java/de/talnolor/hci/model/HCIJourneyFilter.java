package de.talnolor.hci.model;

/** A filter of the journeys a search may use; type PROD with mode INC keeps the product classes of the bit set in value. */
public class HCIJourneyFilter {
    private String type; public String getType() { return type; } public void setType(String v) { type = v; }
    private String mode; public String getMode() { return mode; } public void setMode(String v) { mode = v; }
    private String value; public String getValue() { return value; } public void setValue(String v) { value = v; }
}
