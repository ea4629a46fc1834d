/*
 * A tariff answer: a status code string and the fare sets, in a list that starts empty.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCITariffResult {
    private String statusCode; public String getStatusCode() { return statusCode; }
    private List<HCIFareSet> fareSetL = new ArrayList<>(); public List<HCIFareSet> getFareSetL() { return fareSetL; }
}
