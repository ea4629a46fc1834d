/*
 * Grid item with boxed col and row, null when unset, and a remL list of integers that starts
 * empty.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIGridItem {
    private Integer col; public Integer getCol() { return col; }
    private Integer row; public Integer getRow() { return row; }
    private List<Integer> remL = new ArrayList<>(); public List<Integer> getRemL() { return remL; }
}
