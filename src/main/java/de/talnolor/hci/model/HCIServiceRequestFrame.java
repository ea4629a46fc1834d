/*
 * Wraps one request with the service method that names which request subclass it is.
 */
package de.talnolor.hci.model;

public class HCIServiceRequestFrame {
    private HCIServiceMethod meth; public HCIServiceMethod getMeth() { return meth; } public void setMeth(HCIServiceMethod v) { meth = v; }
    private HCIServiceRequest req; public HCIServiceRequest getReq() { return req; } public void setReq(HCIServiceRequest v) { req = v; }
}
