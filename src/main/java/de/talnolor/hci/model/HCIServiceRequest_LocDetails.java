/*
 * Asks for the details of every location in the list at once.
 */
package de.talnolor.hci.model;

import java.util.List;

public class HCIServiceRequest_LocDetails extends HCIServiceRequest {
    private List<HCILocation> locL; public List<HCILocation> getLocL() { return locL; } public void setLocL(List<HCILocation> v) { locL = v; }
}
