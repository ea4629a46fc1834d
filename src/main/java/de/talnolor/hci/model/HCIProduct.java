/*
 * Product with name and number strings and boxed icoX and cls, which are null when unset.
 */
package de.talnolor.hci.model;

public class HCIProduct {
    private String name; public String getName() { return name; }
    private String number; public String getNumber() { return number; }
    private Integer icoX; public Integer getIcoX() { return icoX; }
    private Integer cls; public Integer getCls() { return cls; }
}
