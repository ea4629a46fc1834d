/*
 * Wraps one data string, null when unset.
 */
package de.talnolor.hci.model;

public class HCIGeoData {
    private String data; public String getData() { return data; }
}
