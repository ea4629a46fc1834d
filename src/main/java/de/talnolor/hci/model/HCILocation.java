/*
 * A location that can be read field by field and also built through setters, as HCILocMatchInput
 * needs. Getters return the stored objects themselves, so changing a returned list changes this
 * location. Most lists start empty, but msgL, childLocL and ovwTrfRefL start null, and any setter
 * may replace a list with null. Boxed Integer and Boolean fields are null when unset, while
 * isRoutable and isFavrbl are primitives that default to false.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCILocation {
    private String lid; public String getLid() { return lid; } public void setLid(String v) { lid = v; }
    /**
     * A code string can be turned into this enum with HCILocationType.fromValue, which maps an
     * unknown code to ALL rather than null.
     */
    private HCILocationType type; public HCILocationType getType() { return type; } public void setType(HCILocationType v) { type = v; }
    private String name; public String getName() { return name; } public void setName(String v) { name = v; }
    private String descr; public String getDescr() { return descr; } public void setDescr(String v) { descr = v; }
    private String extId; public String getExtId() { return extId; } public void setExtId(String v) { extId = v; }
    /**
     * Null until set; HCICoord's own z starts at 0.
     */
    private HCICoord crd; public HCICoord getCrd() { return crd; } public void setCrd(HCICoord v) { crd = v; }
    private Integer dist; public Integer getDist() { return dist; } public void setDist(Integer v) { dist = v; }
    private HCILocationState state; public HCILocationState getState() { return state; } public void setState(HCILocationState v) { state = v; }
    private Integer pCls; public Integer getPCls() { return pCls; } public void setPCls(Integer v) { pCls = v; }
    /**
     * Primitive, so a location never set reads false, the same as an explicit false.
     */
    private boolean isRoutable; public boolean getIsRoutable() { return isRoutable; } public void setIsRoutable(boolean v) { isRoutable = v; }
    /**
     * setRRefL stores the passed list itself, so later changes the caller makes to it show here.
     */
    private List<Integer> rRefL = new ArrayList<>(); public List<Integer> getRRefL() { return rRefL; } public void setRRefL(List<Integer> v) { rRefL = v; }
    private List<HCIMessage> msgL; public List<HCIMessage> getMsgL() { return msgL; } public void setMsgL(List<HCIMessage> v) { msgL = v; }
    private List<Integer> pRefL = new ArrayList<>(); public List<Integer> getPRefL() { return pRefL; } public void setPRefL(List<Integer> v) { pRefL = v; }
    private Integer icoX; public Integer getIcoX() { return icoX; } public void setIcoX(Integer v) { icoX = v; }
    private List<HCIGrid> gridL = new ArrayList<>(); public List<HCIGrid> getGridL() { return gridL; } public void setGridL(List<HCIGrid> v) { gridL = v; }
    private HCILocationMCPData mcpData; public HCILocationMCPData getMcpData() { return mcpData; } public void setMcpData(HCILocationMCPData v) { mcpData = v; }
    /**
     * Boxed Boolean with three states; null when absent.
     */
    private Boolean isMainMast; public Boolean getIsMainMast() { return isMainMast; } public void setIsMainMast(Boolean v) { isMainMast = v; }
    private Integer mMastLocX; public Integer getMMastLocX() { return mMastLocX; } public void setMMastLocX(Integer v) { mMastLocX = v; }
    private Integer mapMrkCntStyX; public Integer getMapMrkCntStyX() { return mapMrkCntStyX; } public void setMapMrkCntStyX(Integer v) { mapMrkCntStyX = v; }
    /**
     * Locations can nest through this list, which is null when unset.
     */
    private List<HCILocation> childLocL; public List<HCILocation> getChildLocL() { return childLocL; } public void setChildLocL(List<HCILocation> v) { childLocL = v; }
    private boolean isFavrbl; public boolean getIsFavrbl() { return isFavrbl; } public void setIsFavrbl(boolean v) { isFavrbl = v; }
    private HCITariffResult trfRes; public HCITariffResult getTrfRes() { return trfRes; } public void setTrfRes(HCITariffResult v) { trfRes = v; }
    private List<Integer> ovwTrfRefL; public List<Integer> getOvwTrfRefL() { return ovwTrfRefL; } public void setOvwTrfRefL(List<Integer> v) { ovwTrfRefL = v; }
    private Integer mapDtlCntStyX; public Integer getMapDtlCntStyX() { return mapDtlCntStyX; } public void setMapDtlCntStyX(Integer v) { mapDtlCntStyX = v; }
    private List<HCIExternalContent> extContL = new ArrayList<>(); public List<HCIExternalContent> getExtContL() { return extContL; } public void setExtContL(List<HCIExternalContent> v) { extContL = v; }
}
