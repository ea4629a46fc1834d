/*
 * A typed piece of content: a type string and its content string.
 */
package de.talnolor.hci.model;

public class HCIContent {
    private String type; public String getType() { return type; }
    private String content; public String getContent() { return content; }
}
