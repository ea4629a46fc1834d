package de.talnolor.hci.model;

import java.util.List;

/** The journeys of a train by its name or number (input) on a day from a time on; a STATIONS filter keeps those calling at a station. */
public class HCIServiceRequest_JourneyMatch extends HCIServiceRequest {
    private String input; public String getInput() { return input; } public void setInput(String v) { input = v; }
    private String date; public String getDate() { return date; } public void setDate(String v) { date = v; }
    private String time; public String getTime() { return time; } public void setTime(String v) { time = v; }
    private List<HCIJourneyFilter> jnyFltrL; public List<HCIJourneyFilter> getJnyFltrL() { return jnyFltrL; } public void setJnyFltrL(List<HCIJourneyFilter> v) { jnyFltrL = v; }
    private Integer maxJny; public Integer getMaxJny() { return maxJny; } public void setMaxJny(Integer v) { maxJny = v; }
}
