/*
 * Coordinate with boxed x, y, z and acc plus view alternatives. Each has a getter and a setter, so
 * code can build one as well as read it. x, y and acc are null until set.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCICoord {
    private Integer x; public Integer getX() { return x; } public void setX(Integer v) { x = v; }
    private Integer y; public Integer getY() { return y; } public void setY(Integer v) { y = v; }
    /**
     * Starts at 0 rather than null, so getZ gives 0 unless setZ(null) is called.
     */
    private Integer z = 0; public Integer getZ() { return z; } public void setZ(Integer v) { z = v; }
    private Integer acc; public Integer getAcc() { return acc; } public void setAcc(Integer v) { acc = v; }
    /**
     * setViewAlternatives stores the given list itself; passing null makes getViewAlternatives
     * return null.
     */
    private List<HCICoordViewAlternative> viewAlternatives = new ArrayList<>(); public List<HCICoordViewAlternative> getViewAlternatives() { return viewAlternatives; } public void setViewAlternatives(List<HCICoordViewAlternative> v) { viewAlternatives = v; }
}
