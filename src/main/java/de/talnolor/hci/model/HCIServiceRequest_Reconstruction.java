/*
 * Asks for the connection held by the reconstruction context string ctxRecon.
 */
package de.talnolor.hci.model;

public class HCIServiceRequest_Reconstruction extends HCIServiceRequest {
    private String ctxRecon; public String getCtxRecon() { return ctxRecon; } public void setCtxRecon(String v) { ctxRecon = v; }
}
