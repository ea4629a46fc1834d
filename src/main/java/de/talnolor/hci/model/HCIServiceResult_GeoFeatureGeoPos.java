/*
 * The geo features found in a rectangle.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_GeoFeatureGeoPos extends HCIServiceResult {
    /**
     * Starts empty, so an answer without the list reads as empty.
     */
    private List<HCIGeoFeature> geoFeatures = new ArrayList<>(); public List<HCIGeoFeature> getGeoFeatures() { return geoFeatures; }
}
