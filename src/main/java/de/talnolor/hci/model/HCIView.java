/*
 * A view from the service: its id, index and name, a tile string and the coordinate type it uses.
 */
package de.talnolor.hci.model;

public class HCIView {
    private String id; public String getId() { return id; }
    private Integer index; public Integer getIndex() { return index; }
    private String name; public String getName() { return name; }
    private String tile; public String getTile() { return tile; }
    private HCICoordType type; public HCICoordType getType() { return type; }
}
