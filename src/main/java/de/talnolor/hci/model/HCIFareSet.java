package de.talnolor.hci.model;

public class HCIFareSet {
    private String desc; public String getDesc() { return desc; }
}
