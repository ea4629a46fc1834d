/*
 * The one geo feature a details request asked for.
 */
package de.talnolor.hci.model;

public class HCIServiceResult_GeoFeatureDetails extends HCIServiceResult {
    private HCIGeoFeature geoFeature; public HCIGeoFeature getGeoFeature() { return geoFeature; }
}
