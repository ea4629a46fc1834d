/*
 * Message tag kinds; it has a single constant.
 */
package de.talnolor.hci.model;

public enum HCIMessageTagType {
    RES_GEO_FLY_WEB
}
