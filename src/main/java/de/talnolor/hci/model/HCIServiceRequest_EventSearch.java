package de.talnolor.hci.model;

import java.util.List;

/** Events from a date on (yyyyMMdd), of the given categories (group ids) or of all. */
public class HCIServiceRequest_EventSearch extends HCIServiceRequest {
    private String dateB; public void setDateB(String v) { dateB = v; }
    private List<String> groupL; public void setGroupL(List<String> v) { groupL = v; }
}
