package de.talnolor.hci.model;

/** One fare of a fare set: its name, description and price. */
public class HCIFare {
    private String name; public String getName() { return name; }
    private String desc; public String getDesc() { return desc; }
    private HCIPrice price; public HCIPrice getPrice() { return price; }
}
