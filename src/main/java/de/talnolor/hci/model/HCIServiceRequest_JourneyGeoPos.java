/*
 * Asks for the journeys inside a rectangle at a date and time. The train position mode is passed
 * along as a plain string.
 */
package de.talnolor.hci.model;

public class HCIServiceRequest_JourneyGeoPos extends HCIServiceRequest {
    private HCIGeoRect rect; public HCIGeoRect getRect() { return rect; } public void setRect(HCIGeoRect v) { rect = v; }
    private String date; public String getDate() { return date; } public void setDate(String v) { date = v; }
    /**
     * A free string: no enum limits the values set here.
     */
    private String trainPosMode; public String getTrainPosMode() { return trainPosMode; } public void setTrainPosMode(String v) { trainPosMode = v; }
    private String time; public String getTime() { return time; } public void setTime(String v) { time = v; }
}
