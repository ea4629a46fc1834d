/*
 * Display modes for a content style, in plain and MCP forms.
 */
package de.talnolor.hci.model;

public enum HCIContentStyleDisplayMode {
    COLLAPSED, EXPANDED, COLLAPSED_MCP, EXPANDED_MCP
}
