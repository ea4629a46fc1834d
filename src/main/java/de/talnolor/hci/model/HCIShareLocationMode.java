/*
 * How a shared location is delivered: as a link or as text.
 */
package de.talnolor.hci.model;

public enum HCIShareLocationMode {
    LINK, TEXT
}
