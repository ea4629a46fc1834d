/*
 * The actions a share location request can ask for; SRV is the only one.
 */
package de.talnolor.hci.model;

public enum HCIShareLocationAction {
    SRV
}
