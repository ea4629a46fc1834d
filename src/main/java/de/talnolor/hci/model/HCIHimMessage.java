/*
 * Message with hid, head and text strings and a boxed prio that is null when unset.
 */
package de.talnolor.hci.model;

public class HCIHimMessage {
    private String hid; public String getHid() { return hid; }
    private String head; public String getHead() { return head; }
    private String text; public String getText() { return text; }
    private Integer prio; public Integer getPrio() { return prio; }
}
