package de.talnolor.hci.model;

/** Base of the service results; every result carries the common lists its indices point into. */
public abstract class HCIServiceResult {
    private HCICommon common; public HCICommon getCommon() { return common; }
}
