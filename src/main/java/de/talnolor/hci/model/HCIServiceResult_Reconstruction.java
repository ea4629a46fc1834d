/*
 * The connections for a reconstruction context, in a list that starts empty.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_Reconstruction extends HCIServiceResult {
    private List<HCIConnection> outConL = new ArrayList<>(); public List<HCIConnection> getOutConL() { return outConL; }
}
