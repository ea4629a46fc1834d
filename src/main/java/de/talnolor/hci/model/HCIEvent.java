/*
 * An event with name, webview and group id strings, boxed urlX and icoX, and messages. msgL has no
 * initial value, so it is null when unset.
 */
package de.talnolor.hci.model;

import java.util.List;

public class HCIEvent {
    private String name; public String getName() { return name; }
    private String webview; public String getWebview() { return webview; }
    private String groupid; public String getGroupid() { return groupid; }
    private Integer urlX; public Integer getUrlX() { return urlX; }
    private Integer icoX; public Integer getIcoX() { return icoX; }
    private List<HCIMessage> msgL; public List<HCIMessage> getMsgL() { return msgL; }
}
