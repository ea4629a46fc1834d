/*
 * Remark kinds used by HCIRemark.type, one letter each.
 */
package de.talnolor.hci.model;

public enum HCIRemarkType {
    I, W, A, H
}
