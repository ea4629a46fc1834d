/*
 * A journey with its stops, position, messages, service days and path. It mixes primitive and
 * boxed fields. int and boolean fields such as proc or isCncl read 0 or false when a value was
 * absent, while boxed ones such as prodX, dist and isBase read null. Lists start empty except
 * msgL.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIJourney {
    private String jid; public String getJid() { return jid; }
    private String date; public String getDate() { return date; }
    private Integer prodX; public Integer getProdX() { return prodX; }
    private String dirTxt; public String getDirTxt() { return dirTxt; }
    private List<HCIJourneyStop> stopL = new ArrayList<>(); public List<HCIJourneyStop> getStopL() { return stopL; }
    private HCIJourneyStop stbStop; public HCIJourneyStop getStbStop() { return stbStop; }
    private HCICoord pos; public HCICoord getPos() { return pos; }
    /**
     * A single int here, while HCIJourneyPath.dirGeo is a List of Integer.
     */
    private int dirGeo; public int getDirGeo() { return dirGeo; }
    private int proc; public int getProc() { return proc; }
    private List<HCIJourneyHimMsg> himL = new ArrayList<>(); public List<HCIJourneyHimMsg> getHimL() { return himL; }
    /**
     * No initial value, so null when unset, unlike himL and sDaysL.
     */
    private List<HCIMessage> msgL; public List<HCIMessage> getMsgL() { return msgL; }
    private List<HCIServiceDays> sDaysL = new ArrayList<>(); public List<HCIServiceDays> getSDaysL() { return sDaysL; }
    private int chgDurR; public int getChgDurR() { return chgDurR; }
    private HCIJourneyStop lPassSt; public HCIJourneyStop getLPassSt() { return lPassSt; }
    private HCIJourneyStop lPassStRT; public HCIJourneyStop getLPassStRT() { return lPassStRT; }
    private int procRT; public int getProcRT() { return procRT; }
    private Integer dist; public Integer getDist() { return dist; }
    private String durS; public String getDurS() { return durS; }
    private int chRatingRT; public int getChRatingRT() { return chRatingRT; }
    private int chRatingSoll; public int getChRatingSoll() { return chRatingSoll; }
    private boolean approxDelay; public boolean getApproxDelay() { return approxDelay; }
    private boolean isCncl; public boolean getIsCncl() { return isCncl; }
    /**
     * Boxed Boolean, unlike isCncl beside it, so it has three states including null when absent;
     * unboxing it in a condition throws on null.
     */
    private Boolean isBase; public Boolean getIsBase() { return isBase; }
    private HCIJourneyPath ani; public HCIJourneyPath getAni() { return ani; }
}
