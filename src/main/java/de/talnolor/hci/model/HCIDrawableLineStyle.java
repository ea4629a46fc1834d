/*
 * Line style holding only a boxed icoX, null when unset.
 */
package de.talnolor.hci.model;

public class HCIDrawableLineStyle {
    private Integer icoX; public Integer getIcoX() { return icoX; }
}
