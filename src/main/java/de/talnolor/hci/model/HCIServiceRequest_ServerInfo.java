package de.talnolor.hci.model;

import java.util.List;

/** Asks the server for its settings: the named keys and the parts flagged. */
public class HCIServiceRequest_ServerInfo extends HCIServiceRequest {
    private List<String> keyL; public void setKeyL(List<String> v) { keyL = v; }
    private Boolean getProductFilter; public void setGetProductFilter(Boolean v) { getProductFilter = v; }
    private Boolean getEventCategories; public void setGetEventCategories(Boolean v) { getEventCategories = v; }
}
