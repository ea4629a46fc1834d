/*
 * The journeys matching a train's name or number. jnyL starts as an empty list.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_JourneyMatch extends HCIServiceResult {
    private List<HCIJourney> jnyL = new ArrayList<>(); public List<HCIJourney> getJnyL() { return jnyL; }
}
