package de.talnolor.hci.model;

/** Location kinds; the constant names are the wire codes. */
public enum HCILocationType {
    S, A, P, C, HL, MCP, ALL;

    /** The constant of a wire code; an unknown code gives ALL. */
    public static HCILocationType fromValue(String v) {
        for (HCILocationType t : values()) if (t.name().equals(v)) return t;
        return ALL;
    }
}
