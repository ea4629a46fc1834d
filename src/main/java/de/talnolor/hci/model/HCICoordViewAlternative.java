/*
 * Alternative view of a coordinate: a boxed graphX, null when unset, and a sub-graph node list
 * that starts empty.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCICoordViewAlternative {
    private Integer graphX; public Integer getGraphX() { return graphX; }
    private List<HCISubGraphNode> subGraphNodes = new ArrayList<>(); public List<HCISubGraphNode> getSubGraphNodes() { return subGraphNodes; }
}
