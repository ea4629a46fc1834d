/*
 * The locations found inside a geo ring. locL may be null.
 */
package de.talnolor.hci.model;

import java.util.List;

public class HCIServiceResult_LocGeoPos extends HCIServiceResult {
    private List<HCILocation> locL; public List<HCILocation> getLocL() { return locL; }
}
