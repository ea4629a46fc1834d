package de.talnolor.data.request.connection.groups;

import java.util.Collections;
import java.util.List;

/** A group of the connection overview from the online configuration: its id and sub groups. */
public class ConnectionGroupConfiguration {
    private final String id;
    private final List<ConnectionGroupConfiguration> children;

    public ConnectionGroupConfiguration(String id, List<ConnectionGroupConfiguration> children) {
        this.id = id;
        this.children = children == null ? Collections.emptyList() : children;
    }

    public String getId() {
        return id;
    }

    public List<ConnectionGroupConfiguration> getChildren() {
        return children;
    }
}
