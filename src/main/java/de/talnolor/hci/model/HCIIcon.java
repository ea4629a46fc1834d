/*
 * Icon with a res string and an HCIColor bg.
 */
package de.talnolor.hci.model;

public class HCIIcon {
    private String res; public String getRes() { return res; }
    private HCIColor bg; public HCIColor getBg() { return bg; }
}
