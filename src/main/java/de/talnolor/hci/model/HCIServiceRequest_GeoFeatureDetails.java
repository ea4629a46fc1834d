package de.talnolor.hci.model;

/** Asks for the details (geometry, title, link) of one geo feature by its id. */
public class HCIServiceRequest_GeoFeatureDetails extends HCIServiceRequest {
    private String id; public String getId() { return id; } public void setId(String v) { id = v; }
}
