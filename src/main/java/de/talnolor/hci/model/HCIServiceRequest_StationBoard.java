/*
 * Asks for a station's board: the DEP or ARR journeys at stbLoc from a date and time, up to maxJny
 * of them.
 */
package de.talnolor.hci.model;

public class HCIServiceRequest_StationBoard extends HCIServiceRequest {
    /**
     * DEP or ARR, the enum's only two values.
     */
    private HCIStationBoardType type; public HCIStationBoardType getType() { return type; } public void setType(HCIStationBoardType v) { type = v; }
    private String date; public String getDate() { return date; } public void setDate(String v) { date = v; }
    private String time; public String getTime() { return time; } public void setTime(String v) { time = v; }
    private HCILocation stbLoc; public HCILocation getStbLoc() { return stbLoc; } public void setStbLoc(HCILocation v) { stbLoc = v; }
    /** The direction: only journeys that call there after stbLoc. */
    private HCILocation dirLoc; public HCILocation getDirLoc() { return dirLoc; } public void setDirLoc(HCILocation v) { dirLoc = v; }
    /**
     * The most journeys wanted on the board. Being boxed, it may be left null.
     */
    private Integer maxJny; public Integer getMaxJny() { return maxJny; } public void setMaxJny(Integer v) { maxJny = v; }
}
