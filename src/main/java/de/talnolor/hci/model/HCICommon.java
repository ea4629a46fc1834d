/*
 * Holds the shared lists of one result, each exposed by a getter that returns the stored list
 * itself, so a caller's additions or removals change this object. Most lists start as empty
 * ArrayLists, so a default instance can be iterated without null checks. There are no setters or
 * constructors, so values other than these defaults can only arrive through reflection, as Gson
 * does.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCICommon {
    private List<HCILocation> locL = new ArrayList<>(); public List<HCILocation> getLocL() { return locL; }
    private List<HCIProduct> prodL = new ArrayList<>(); public List<HCIProduct> getProdL() { return prodL; }
    private List<HCIHimMessage> himL = new ArrayList<>(); public List<HCIHimMessage> getHimL() { return himL; }
    private List<HCIIcon> icoL = new ArrayList<>(); public List<HCIIcon> getIcoL() { return icoL; }
    private List<HCIRemark> remL = new ArrayList<>(); public List<HCIRemark> getRemL() { return remL; }
    /**
     * Unlike most lists here, evtL has no initial value and stays null when unset, so check it
     * before iterating.
     */
    private List<HCIEvent> evtL; public List<HCIEvent> getEvtL() { return evtL; }
    private List<HCIUrl> urlL = new ArrayList<>(); public List<HCIUrl> getUrlL() { return urlL; }
    private List<HCITrafficMessage> trffMsgL = new ArrayList<>(); public List<HCITrafficMessage> getTrffMsgL() { return trffMsgL; }
    private List<HCIDrawableLineStyle> lDrawStyleL = new ArrayList<>(); public List<HCIDrawableLineStyle> getLDrawStyleL() { return lDrawStyleL; }
    private List<HCIMapLayer> mapLayerL = new ArrayList<>(); public List<HCIMapLayer> getMapLayerL() { return mapLayerL; }
    private List<HCIContentStyle> cntStyleL = new ArrayList<>(); public List<HCIContentStyle> getCntStyleL() { return cntStyleL; }
    private List<HCIGraph> graphL = new ArrayList<>(); public List<HCIGraph> getGraphL() { return graphL; }
    /**
     * Same element type as graphL but a separate list, also starting empty.
     */
    private List<HCIGraph> subGraphL = new ArrayList<>(); public List<HCIGraph> getSubGraphL() { return subGraphL; }
    private List<HCIView> viewL = new ArrayList<>(); public List<HCIView> getViewL() { return viewL; }
    private List<HCIPolyline> polyL = new ArrayList<>(); public List<HCIPolyline> getPolyL() { return polyL; }
    private List<HCIGeoData> geoDataL = new ArrayList<>(); public List<HCIGeoData> getGeoDataL() { return geoDataL; }
    /**
     * Like evtL, reqLocL has no initial value and is null when unset.
     */
    private List<HCIRevitalizedLocation> reqLocL; public List<HCIRevitalizedLocation> getReqLocL() { return reqLocL; }
}
