/*
 * Service days as two strings, sDaysR and sDaysB.
 */
package de.talnolor.hci.model;

public class HCIServiceDays {
    private String sDaysR; public String getSDaysR() { return sDaysR; }
    private String sDaysB; public String getSDaysB() { return sDaysB; }
}
