/*
 * A fare set: a description and its fares, whose list starts empty.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIFareSet {
    private String desc; public String getDesc() { return desc; }
    private List<HCIFare> fareL = new ArrayList<>(); public List<HCIFare> getFareL() { return fareL; }
}
