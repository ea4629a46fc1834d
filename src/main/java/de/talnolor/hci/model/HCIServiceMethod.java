/*
 * Each constant pairs a service name, written and read through its Gson SerializedName, with the
 * HCIServiceResult subclass that answers it. That subclass is held in resultType, which code in
 * this package can use to pick a result class. SHARE_LOCATION alone has a null resultType, so any
 * code using resultType must handle null.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

/** The services of the timetable server, with their wire names and the result type each answers with. */
public enum HCIServiceMethod {
    /**
     * With Gson, the annotation's string (here OneFieldSearch), not the constant name, is what
     * gets written and matched.
     */
    @SerializedName("OneFieldSearch") ONE_FIELD_SEARCH(HCIServiceResult_LocSearch.class),
    /**
     * No result class is tied to this method, so reading resultType here gives null.
     */
    @SerializedName("ShareLocation") SHARE_LOCATION(null),
    @SerializedName("LocMatch") LOC_MATCH(HCIServiceResult_LocMatch.class),
    @SerializedName("LocGeoPos") LOC_GEO_POS(HCIServiceResult_LocGeoPos.class),
    @SerializedName("LocDetails") LOC_DETAILS(HCIServiceResult_LocDetails.class),
    @SerializedName("StationBoard") STATION_BOARD(HCIServiceResult_StationBoard.class),
    @SerializedName("TripSearch") TRIP_SEARCH(HCIServiceResult_TripSearch.class),
    @SerializedName("Reconstruction") RECONSTRUCTION(HCIServiceResult_Reconstruction.class),
    @SerializedName("JourneyDetails") JOURNEY_DETAILS(HCIServiceResult_JourneyDetails.class),
    @SerializedName("JourneyGeoPos") JOURNEY_GEO_POS(HCIServiceResult_JourneyGeoPos.class),
    @SerializedName("JourneyMatch") JOURNEY_MATCH(HCIServiceResult_JourneyMatch.class),
    @SerializedName("ServerInfo") SERVER_INFO(HCIServiceResult_ServerInfo.class),
    @SerializedName("EventSearch") EVENT_SEARCH(HCIServiceResult_EventSearch.class),
    @SerializedName("GeoFeatureDetails") GEO_FEATURE_DETAILS(HCIServiceResult_GeoFeatureDetails.class),
    @SerializedName("GeoFeatureGeoPos") GEO_FEATURE_GEO_POS(HCIServiceResult_GeoFeatureGeoPos.class);

    /**
     * Package-private and final, set once by the constructor; code outside de.talnolor.hci.model
     * cannot read it.
     */
    final Class<? extends HCIServiceResult> resultType;

    /**
     * Each constant passes its result class here; null is accepted, as SHARE_LOCATION does.
     */
    HCIServiceMethod(Class<? extends HCIServiceResult> resultType) {
        this.resultType = resultType;
    }
}
