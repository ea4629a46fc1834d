/*
 * Two location states, named M and F.
 */
package de.talnolor.hci.model;

public enum HCILocationState {
    M, F
}
