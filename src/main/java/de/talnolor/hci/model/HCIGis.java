/*
 * Route data of a section: boxed prodX, draw-style fields and dist, duration strings, segments and
 * rRefL. segL and rRefL start empty, while msgL stays null until set. The boxed fields return null
 * rather than 0 when missing, so unboxing one without a check throws.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIGis {
    private Integer prodX; public Integer getProdX() { return prodX; }
    /**
     * No initial value, unlike segL and rRefL below.
     */
    private List<HCIMessage> msgL; public List<HCIMessage> getMsgL() { return msgL; }
    private List<HCIGisRouteSegment> segL = new ArrayList<>(); public List<HCIGisRouteSegment> getSegL() { return segL; }
    private Integer resLDrawStyleX; public Integer getResLDrawStyleX() { return resLDrawStyleX; }
    private Integer sumLDrawStyleX; public Integer getSumLDrawStyleX() { return sumLDrawStyleX; }
    private Integer dist; public Integer getDist() { return dist; }
    private String durR; public String getDurR() { return durR; }
    private String durS; public String getDurS() { return durS; }
    private List<Integer> rRefL = new ArrayList<>(); public List<Integer> getRRefL() { return rRefL; }
}
