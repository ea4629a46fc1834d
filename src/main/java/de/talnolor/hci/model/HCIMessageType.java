/*
 * The three message kinds that HCIMessage.type can hold.
 */
package de.talnolor.hci.model;

public enum HCIMessageType {
    TRAF, REM, HIM
}
