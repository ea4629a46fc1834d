/*
 * Holds polyXL, a list of integers that starts empty.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIPolylineGroup {
    private List<Integer> polyXL = new ArrayList<>(); public List<Integer> getPolyXL() { return polyXL; }
}
