/*
 * Holds external content, a provider string and a clickout string, all null when unset.
 */
package de.talnolor.hci.model;

public class HCILocationMCPData {
    private HCIExternalContent extCont; public HCIExternalContent getExtCont() { return extCont; }
    private String provider; public String getProvider() { return provider; }
    private String clickout; public String getClickout() { return clickout; }
}
