/*
 * The locations a location search found. locL may be null.
 */
package de.talnolor.hci.model;

import java.util.List;

public class HCIServiceResult_LocSearch extends HCIServiceResult {
    private List<HCILocation> locL; public List<HCILocation> getLocL() { return locL; }
}
