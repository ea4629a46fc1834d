/*
 * A request holding version, language, authentication, client and configuration objects and a list
 * of service request frames. Each field has a getter and a setter, so a caller fills it step by
 * step. svcReqL starts empty, so frames can be added through getSvcReqL without creating a list
 * first.
 */
package de.talnolor.hci.model;

import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;
import java.util.ArrayList;
import java.util.List;

public class HCIRequest {
    private String ver; public String getVer() { return ver; } public void setVer(String v) { ver = v; }
    private String lang; public String getLang() { return lang; } public void setLang(String v) { lang = v; }
    private HciInterfaceAuthentication auth; public HciInterfaceAuthentication getAuth() { return auth; } public void setAuth(HciInterfaceAuthentication v) { auth = v; }
    private HciInterfaceClient client; public HciInterfaceClient getClient() { return client; } public void setClient(HciInterfaceClient v) { client = v; }
    private HciInterfaceConfiguration cfg; public HciInterfaceConfiguration getCfg() { return cfg; } public void setCfg(HciInterfaceConfiguration v) { cfg = v; }
    /**
     * setSvcReqL stores the given list itself. After setSvcReqL(null), additions through
     * getSvcReqL throw.
     */
    private List<HCIServiceRequestFrame> svcReqL = new ArrayList<>(); public List<HCIServiceRequestFrame> getSvcReqL() { return svcReqL; } public void setSvcReqL(List<HCIServiceRequestFrame> v) { svcReqL = v; }
}
