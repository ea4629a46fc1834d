/*
 * Content style pairing a tpl string with a display mode; both are null when unset.
 */
package de.talnolor.hci.model;

public class HCIContentStyle {
    private String tpl; public String getTpl() { return tpl; }
    private HCIContentStyleDisplayMode dspMode; public HCIContentStyleDisplayMode getDspMode() { return dspMode; }
}
