/*
 * Asks the server to share a location. It sends loc with a date and time, the boolean frwd flag,
 * the action and the share modes wanted.
 */
package de.talnolor.hci.model;

import java.util.List;

public class HCIServiceRequest_ShareLocation extends HCIServiceRequest {
    /**
     * SRV is the only action the enum offers.
     */
    private HCIShareLocationAction act; public HCIShareLocationAction getAct() { return act; } public void setAct(HCIShareLocationAction v) { act = v; }
    private Boolean frwd; public Boolean getFrwd() { return frwd; } public void setFrwd(Boolean v) { frwd = v; }
    private String time; public String getTime() { return time; } public void setTime(String v) { time = v; }
    private String date; public String getDate() { return date; } public void setDate(String v) { date = v; }
    private HCILocation loc; public HCILocation getLoc() { return loc; } public void setLoc(HCILocation v) { loc = v; }
    /**
     * Each mode is LINK or TEXT, and the list may ask for both.
     */
    private List<HCIShareLocationMode> modes; public List<HCIShareLocationMode> getModes() { return modes; } public void setModes(List<HCIShareLocationMode> v) { modes = v; }
}
