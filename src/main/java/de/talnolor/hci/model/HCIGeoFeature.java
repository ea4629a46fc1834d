/*
 * A geo feature with id, title, boxed icoX, points, messages and geoDataXL. Unlike msgL in most
 * classes here, all three lists start empty, so a default instance needs no null checks to iterate
 * them.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIGeoFeature {
    private String id; public String getId() { return id; }
    private String title; public String getTitle() { return title; }
    private Integer icoX; public Integer getIcoX() { return icoX; }
    private List<HCICoord> points = new ArrayList<>(); public List<HCICoord> getPoints() { return points; }
    private List<HCIMessage> msgL = new ArrayList<>(); public List<HCIMessage> getMsgL() { return msgL; }
    private List<Integer> geoDataXL = new ArrayList<>(); public List<Integer> getGeoDataXL() { return geoDataXL; }
}
