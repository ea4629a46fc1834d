/*
 * The outcome of a location match request.
 */
package de.talnolor.hci.model;

public class HCIServiceResult_LocMatch extends HCIServiceResult {
    private HCILocMatchResult match; public HCILocMatchResult getMatch() { return match; }
}
