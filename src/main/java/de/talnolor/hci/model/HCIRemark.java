/*
 * Remark with a type from HCIRemarkType and code, txtN and url strings.
 */
package de.talnolor.hci.model;

public class HCIRemark {
    private HCIRemarkType type; public HCIRemarkType getType() { return type; }
    private String code; public String getCode() { return code; }
    private String txtN; public String getTxtN() { return txtN; }
    private String url; public String getUrl() { return url; }
}
