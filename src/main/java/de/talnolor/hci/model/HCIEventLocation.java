/*
 * Ties an event to a location through boxed eventX and locX, with date and time kept as strings.
 */
package de.talnolor.hci.model;

public class HCIEventLocation {
    private Integer eventX; public Integer getEventX() { return eventX; }
    private Integer locX; public Integer getLocX() { return locX; }
    private String date; public String getDate() { return date; }
    private String time; public String getTime() { return time; }
}
