/*
 * Refers to a layer by a boxed mapLayX, with show and selectable flags that default to false.
 */
package de.talnolor.hci.model;

public class HCIMapLayerExt {
    private Integer mapLayX; public Integer getMapLayX() { return mapLayX; }
    private boolean show; public boolean getShow() { return show; }
    private boolean selectable; public boolean getSelectable() { return selectable; }
}
