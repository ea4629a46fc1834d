/*
 * Path data of a journey: a polyline group, an mSec list and a dirGeo list. mSec starts empty,
 * while dirGeo and polyG are null when unset.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIJourneyPath {
    private HCIPolylineGroup polyG; public HCIPolylineGroup getPolyG() { return polyG; }
    private List<Integer> mSec = new ArrayList<>(); public List<Integer> getMSec() { return mSec; }
    private List<Integer> dirGeo; public List<Integer> getDirGeo() { return dirGeo; }
}
