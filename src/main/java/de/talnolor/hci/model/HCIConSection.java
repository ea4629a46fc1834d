/*
 * One section of a connection, with a type, id, hide flag, messages, journey, two stops and gis
 * data. hide is primitive and reads false when unset.
 */
package de.talnolor.hci.model;

import java.util.List;

public class HCIConSection {
    private HCIConSectionType type; public HCIConSectionType getType() { return type; }
    private String id; public String getId() { return id; }
    private boolean hide; public boolean getHide() { return hide; }
    /**
     * No initial value, so null when unset, unlike the lists that start empty elsewhere.
     */
    private List<HCIMessage> msgL; public List<HCIMessage> getMsgL() { return msgL; }
    private HCIJourney jny; public HCIJourney getJny() { return jny; }
    private HCIJourneyStop dep; public HCIJourneyStop getDep() { return dep; }
    private HCIJourneyStop arr; public HCIJourneyStop getArr() { return arr; }
    private HCIGis gis; public HCIGis getGis() { return gis; }
}
