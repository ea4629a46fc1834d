/*
 * The events an event search found, as event locations. The list is null when the answer has none.
 */
package de.talnolor.hci.model;

import java.util.List;

public class HCIServiceResult_EventSearch extends HCIServiceResult {
    private List<HCIEventLocation> evtLocL; public List<HCIEventLocation> getEvtLocL() { return evtLocL; }
}
