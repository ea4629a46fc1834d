/*
 * Route segment holding only messages; msgL is null when unset.
 */
package de.talnolor.hci.model;

import java.util.List;

public class HCIGisRouteSegment {
    private List<HCIMessage> msgL; public List<HCIMessage> getMsgL() { return msgL; }
}
