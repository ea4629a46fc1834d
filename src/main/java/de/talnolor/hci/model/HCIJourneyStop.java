/*
 * A stop of a journey whose fields come in two mirrored groups, prefixed a and d. Each group has S
 * and R times and platforms, change, cancel and hide flags, and an icon. The primitive flags read
 * false when absent. aOutR and dInR are boxed and read null, and msgL is null when unset.
 */
package de.talnolor.hci.model;

import java.util.List;

public class HCIJourneyStop {
    private Integer locX; public Integer getLocX() { return locX; }
    private Integer idx; public Integer getIdx() { return idx; }
    private List<HCIMessage> msgL; public List<HCIMessage> getMsgL() { return msgL; }
    private boolean isAdd; public boolean getIsAdd() { return isAdd; }
    /**
     * Times are kept as strings; nothing in this class parses them.
     */
    private String aTimeS; public String getATimeS() { return aTimeS; }
    private String aTimeR; public String getATimeR() { return aTimeR; }
    private HCIPlatform aPltfS; public HCIPlatform getAPltfS() { return aPltfS; }
    private HCIPlatform aPltfR; public HCIPlatform getAPltfR() { return aPltfR; }
    private boolean aPlatfCh; public boolean getAPlatfCh() { return aPlatfCh; }
    private boolean aCncl; public boolean getACncl() { return aCncl; }
    private Integer aIconRX; public Integer getAIconRX() { return aIconRX; }
    private boolean aHide; public boolean getAHide() { return aHide; }
    /**
     * Boxed, unlike the boolean flags around it, so an absent value gives null; test it with
     * Boolean.TRUE.equals rather than unboxing.
     */
    private Boolean aOutR; public Boolean getAOutR() { return aOutR; }
    private String dTimeS; public String getDTimeS() { return dTimeS; }
    private String dTimeR; public String getDTimeR() { return dTimeR; }
    private HCIPlatform dPltfS; public HCIPlatform getDPltfS() { return dPltfS; }
    private HCIPlatform dPltfR; public HCIPlatform getDPltfR() { return dPltfR; }
    private boolean dPlatfCh; public boolean getDPlatfCh() { return dPlatfCh; }
    private boolean dCncl; public boolean getDCncl() { return dCncl; }
    private Integer dIconRX; public Integer getDIconRX() { return dIconRX; }
    private boolean dHide; public boolean getDHide() { return dHide; }
    /**
     * Boxed like aOutR, with the same null case.
     */
    private Boolean dInR; public Boolean getDInR() { return dInR; }
    private Integer dProdX; public Integer getDProdX() { return dProdX; }
}
