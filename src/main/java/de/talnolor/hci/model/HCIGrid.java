/*
 * A grid with a type, boxed nCols and nRows, a title and items. The counts are null when unset,
 * and itemL starts empty.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIGrid {
    private String type; public String getType() { return type; }
    private Integer nCols; public Integer getNCols() { return nCols; }
    private Integer nRows; public Integer getNRows() { return nRows; }
    private String title; public String getTitle() { return title; }
    private List<HCIGridItem> itemL = new ArrayList<>(); public List<HCIGridItem> getItemL() { return itemL; }
}
