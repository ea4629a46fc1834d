/*
 * Error codes, with OK as the first constant.
 */
package de.talnolor.hci.model;

public enum HCIServiceError {
    OK, LOCATION, H890, METH_NA, PARSE, UNKNOWN
}
