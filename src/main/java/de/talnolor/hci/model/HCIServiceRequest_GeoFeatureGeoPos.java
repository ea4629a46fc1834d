package de.talnolor.hci.model;

/** Asks for the geo features (places with a geometry) in a rectangle. */
public class HCIServiceRequest_GeoFeatureGeoPos extends HCIServiceRequest {
    private HCIGeoRect rect; public HCIGeoRect getRect() { return rect; } public void setRect(HCIGeoRect v) { rect = v; }
}
