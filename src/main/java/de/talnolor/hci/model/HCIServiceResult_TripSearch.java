/*
 * The connections a trip search found, with two scroll context strings.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_TripSearch extends HCIServiceResult {
    private List<HCIConnection> outConL = new ArrayList<>(); public List<HCIConnection> getOutConL() { return outConL; }
    /**
     * outCtxScrB and outCtxScrF are kept as received; nothing here reads them.
     */
    private String outCtxScrB; public String getOutCtxScrB() { return outCtxScrB; }
    private String outCtxScrF; public String getOutCtxScrF() { return outCtxScrF; }
}
