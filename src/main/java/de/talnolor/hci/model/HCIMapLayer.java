/*
 * A map layer with id, url, a subd list, lbl, a boxed icoX, attrb, opacity, zoom limits and two
 * rectangles. Only subd starts with a value, an empty list. Every other field is null when unset,
 * including the Integer zoomMin and zoomMax, so code comparing a zoom against them must handle
 * null.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIMapLayer {
    private String id; public String getId() { return id; }
    private String url; public String getUrl() { return url; }
    private List<String> subd = new ArrayList<>(); public List<String> getSubd() { return subd; }
    private String lbl; public String getLbl() { return lbl; }
    private Integer icoX; public Integer getIcoX() { return icoX; }
    private String attrb; public String getAttrb() { return attrb; }
    private Integer opacity; public Integer getOpacity() { return opacity; }
    private Integer zoomMin; public Integer getZoomMin() { return zoomMin; }
    private Integer zoomMax; public Integer getZoomMax() { return zoomMax; }
    /**
     * initBBox and extent are both HCIGeoRect, and either may be null.
     */
    private HCIGeoRect initBBox; public HCIGeoRect getInitBBox() { return initBBox; }
    private HCIGeoRect extent; public HCIGeoRect getExtent() { return extent; }
}
