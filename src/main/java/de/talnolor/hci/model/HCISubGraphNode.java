/*
 * A sub graph node: its subGraphX number and the view nodes it holds, in a list that starts empty.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCISubGraphNode {
    private Integer subGraphX; public Integer getSubGraphX() { return subGraphX; }
    private List<HCIViewNode> viewNodes = new ArrayList<>(); public List<HCIViewNode> getViewNodes() { return viewNodes; }
}
