/*
 * The one journey a journey details request returns.
 */
package de.talnolor.hci.model;

public class HCIServiceResult_JourneyDetails extends HCIServiceResult {
    private HCIJourney journey; public HCIJourney getJourney() { return journey; }
}
