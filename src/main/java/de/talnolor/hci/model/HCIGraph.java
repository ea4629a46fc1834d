/*
 * Graph with an id, a boxed index and a name; index is null when unset.
 */
package de.talnolor.hci.model;

public class HCIGraph {
    private String id; public String getId() { return id; }
    private Integer index; public Integer getIndex() { return index; }
    private String name; public String getName() { return name; }
}
