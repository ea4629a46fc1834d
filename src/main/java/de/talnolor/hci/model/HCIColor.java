/*
 * Colour with int r, g and b that default to 0, and a boxed a that stays null when unset.
 */
package de.talnolor.hci.model;

public class HCIColor {
    private int r; public int getR() { return r; }
    private int g; public int getG() { return g; }
    private int b; public int getB() { return b; }
    private Integer a; public Integer getA() { return a; }
}
