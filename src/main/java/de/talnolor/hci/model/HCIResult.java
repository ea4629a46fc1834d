/*
 * A result: a version string and a list of service result frames that starts empty.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIResult {
    private String ver; public String getVer() { return ver; }
    private List<HCIServiceResultFrame> svcResL = new ArrayList<>(); public List<HCIServiceResultFrame> getSvcResL() { return svcResL; }
}
