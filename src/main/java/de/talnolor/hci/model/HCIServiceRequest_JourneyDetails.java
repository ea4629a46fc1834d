/*
 * Asks for the details of one journey, named by its jid, on the given date.
 */
package de.talnolor.hci.model;

public class HCIServiceRequest_JourneyDetails extends HCIServiceRequest {
    private String jid; public String getJid() { return jid; } public void setJid(String v) { jid = v; }
    private String date; public String getDate() { return date; } public void setDate(String v) { date = v; }
}
