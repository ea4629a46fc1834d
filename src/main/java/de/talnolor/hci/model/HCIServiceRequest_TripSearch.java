/*
 * Asks for trips from the depLocL locations to the arrLocL ones, outbound at outDate and outTime.
 * The search can be narrowed by via locations and journey filters and carries a scroll context.
 */
package de.talnolor.hci.model;

import java.util.List;

public class HCIServiceRequest_TripSearch extends HCIServiceRequest {
    private List<HCILocation> depLocL; public List<HCILocation> getDepLocL() { return depLocL; } public void setDepLocL(List<HCILocation> v) { depLocL = v; }
    private List<HCILocation> arrLocL; public List<HCILocation> getArrLocL() { return arrLocL; } public void setArrLocL(List<HCILocation> v) { arrLocL = v; }
    private String outDate; public String getOutDate() { return outDate; } public void setOutDate(String v) { outDate = v; }
    private String outTime; public String getOutTime() { return outTime; } public void setOutTime(String v) { outTime = v; }
    /**
     * A boxed flag on the outbound time, so it may stay null.
     */
    private Boolean outFrwd; public Boolean getOutFrwd() { return outFrwd; } public void setOutFrwd(Boolean v) { outFrwd = v; }
    /**
     * numF is a boxed count that may stay null.
     */
    private Integer numF; public Integer getNumF() { return numF; } public void setNumF(Integer v) { numF = v; }
    /**
     * Each via is a location the trip must pass and the minutes to stay there.
     */
    private List<HCIViaLocation> viaLocL; public List<HCIViaLocation> getViaLocL() { return viaLocL; } public void setViaLocL(List<HCIViaLocation> v) { viaLocL = v; }
    /**
     * The same filter type the journey match uses, such as a STATIONS filter.
     */
    private List<HCIJourneyFilter> jnyFltrL; public List<HCIJourneyFilter> getJnyFltrL() { return jnyFltrL; } public void setJnyFltrL(List<HCIJourneyFilter> v) { jnyFltrL = v; }
    /**
     * A scroll context string, sent as set.
     */
    private String ctxScr; public String getCtxScr() { return ctxScr; } public void setCtxScr(String v) { ctxScr = v; }
}
