/*
 * A found connection with ids, date, two stops, a duration string, a change count, its sections
 * and a tariff result. secL starts empty, so a connection with no sections iterates zero times
 * rather than failing.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIConnection {
    private String cid; public String getCid() { return cid; }
    private String date; public String getDate() { return date; }
    private String ctxRecon; public String getCtxRecon() { return ctxRecon; }
    private HCIJourneyStop dep; public HCIJourneyStop getDep() { return dep; }
    private HCIJourneyStop arr; public HCIJourneyStop getArr() { return arr; }
    private String dur; public String getDur() { return dur; }
    /**
     * Primitive, so an unset count reads 0, the same as a connection with no changes.
     */
    private int chg; public int getChg() { return chg; }
    private List<HCIConSection> secL = new ArrayList<>(); public List<HCIConSection> getSecL() { return secL; }
    private HCITariffResult trfRes; public HCITariffResult getTrfRes() { return trfRes; }
}
