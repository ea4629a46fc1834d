/*
 * Platform with type and txt strings, both null when unset.
 */
package de.talnolor.hci.model;

public class HCIPlatform {
    private String type; public String getType() { return type; }
    private String txt; public String getTxt() { return txt; }
}
