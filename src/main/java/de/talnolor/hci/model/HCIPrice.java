package de.talnolor.hci.model;

/** A price in cents. */
public class HCIPrice {
    private int amount; public int getAmount() { return amount; }
}
