/*
 * Turns geo feature service results into map geometries and point locations. The companion
 * functions do the work: toMapGeometries decodes each Base64 GeoJSON entry that a feature
 * references in the shared common data, and getWebViewUrl finds the flyout page in the feature's
 * messages. toLocations and getGeoFeatureGroups walk every geo position result.
 * getFirstMapGeometry reuses toMapGeometries, but only for geo feature details results, and stops
 * at the first geometry.
 */
package talnolor

import android.util.Base64

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.MapGeometry
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIGeoData
import de.talnolor.hci.model.HCIGeoFeature
import de.talnolor.hci.model.HCIIcon
import de.talnolor.hci.model.HCIMessageTagType
import de.talnolor.hci.model.HCIRemark
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResult_GeoFeatureDetails
import de.talnolor.hci.model.HCIServiceResult_GeoFeatureGeoPos

import org.json.JSONObject

class HciGeoFeatures {

    /**
     * Returns null for a null result or when no details result yields a geometry.
     */
    fun getFirstMapGeometry(result: HCIResult?): MapGeometry? {
        result ?: return null
        // The sequence is lazy, so features after the one that gives the first geometry are never
        // decoded. A feature with no decodable geo data gives an empty list and is passed over.
        return result.svcResL
            .asSequence()
            .map(ServiceResultExtractor)
            .filter(GeoFeatureDetailsFilter)
            .map { it as HCIServiceResult_GeoFeatureDetails }
            .mapNotNull { detailsResult ->
                val feature = detailsResult.geoFeature
                // A details result without a feature is dropped here.
                feature?.let { toMapGeometries(it, detailsResult.common) }
            }
            .flatten()
            .firstOrNull()
    }

    companion object {
        fun getGeoFeatureGroups(result: HCIResult?): List<MapGeometry> {
            result ?: return emptyList()
            // Only geo position results count, and other or null payloads are skipped. The
            // geometries of all features are joined in result order and then feature order.
            val resNils = result.svcResL.map { it.res }
            return resNils
                .filterIsInstance<HCIServiceResult_GeoFeatureGeoPos>()
                .mapNotNull { geoFeatures ->
                    geoFeatures.geoFeatures.flatMap { feature ->
                        toMapGeometries(feature, geoFeatures.common)
                    }.takeIf { it.isNotEmpty() }
                }
                .flatten()
        }

        fun toLocations(result: HCIResult?): ArrayList<Location> {
            val targetList = ArrayList<Location>()
            // A null result gives an empty, mutable list.
            result ?: return targetList

            for (frame in result.svcResL) {
                val geoFeaturePos = frame.res
                if (geoFeaturePos is HCIServiceResult_GeoFeatureGeoPos) {
                    val targetList2 = ArrayList<Location>()
                    for (feature in geoFeaturePos.geoFeatures) {
                        // The icon comes from the shared icon list at the feature's icon index;
                        // when no entry is found there, iconId is null.
                        val icon = HciUtils.getOrNull(
                            geoFeaturePos.common?.icoL,
                            feature.icoX
                        ) as HCIIcon?
                        val resbitmapIcon = icon?.res

                        // Resolved once per feature and shared by all its points.
                        val url = getWebViewUrl(feature, geoFeaturePos.common)

                        // One location per point of the feature
                        for (coord in feature.points) {
                            // A feature without points adds nothing, and a null title gives a
                            // blank name.
                            targetList2.add(
                                Location(
                                    name = feature.title ?: "",
                                    pt = HciUtils.toGeoPoint(coord),
                                    z = coord.z,
                                    iconId = resbitmapIcon,
                                    webViewUrl = url
                                )
                            )
                        }
                    }
                    // The locations of one result are appended together, so result, feature and
                    // point order is kept. For example, two features with 3 and 2 points give 5
                    // locations.
                    targetList.addAll(targetList2)
                }
            }

            return targetList
        }

        // Returns the URL of the first web view remark referenced by a fly-web message of the feature
        fun getWebViewUrl(feature: HCIGeoFeature, common: HCICommon?): String? {
            for (message in feature.msgL) {
                // Messages without the fly-web tag are skipped.
                if (!message.tagL.contains(HCIMessageTagType.RES_GEO_FLY_WEB)) continue

                // The remark must match both the code and the text marker and carry a non-empty
                // URL; otherwise the next message is tried.
                val remark = HciUtils.getOrNull(common?.remL, message.remX) as HCIRemark?
                if (remark != null && remark.code == "WV_URL" && remark.txtN == "WEBVIEW" && !remark.url.isNullOrEmpty()) {
                    return remark.url
                }
            }
            // An empty message list, or no matching message, gives null.
            return null
        }

        // Decodes the Base64 encoded GeoJSON data referenced by the feature
        fun toMapGeometries(feature: HCIGeoFeature, common: HCICommon?): ArrayList<MapGeometry> {
            val geometries = ArrayList<MapGeometry>()

            // Each entry is an index into the common geo data list.
            for (index in feature.geoDataXL) {
                var geometry: MapGeometry? = null
                // An index yields no geometry when common or its geo data list is absent or no
                // entry is found, so the result can be shorter than geoDataXL.
                if (common != null) {
                    val geoData = common.geoDataL

                    if (geoData != null) {
                        val hCIGeoData = HciUtils.getOrNull(geoData, index) as HCIGeoData?

                        if (hCIGeoData != null) {
                            // Flag 0 is Base64.DEFAULT, and Kotlin's String(bytes) decodes the
                            // bytes as UTF-8. Malformed Base64 throws IllegalArgumentException and
                            // text that is not a JSON object throws JSONException, and either one
                            // aborts the whole call.
                            geometry = MapGeometry(
                                feature.id,
                                JSONObject(
                                    String(
                                        Base64.decode(
                                            hCIGeoData.data,
                                            0
                                        )
                                    )
                                ),
                                feature.title,
                                getWebViewUrl(feature, common),
                                (HciUtils.getOrNull(common.icoL, feature.icoX) as HCIIcon?)?.res
                            )
                        }
                    }
                }


                if (geometry != null) {
                    geometries.add(geometry)
                }
            }

            return geometries
        }
    }
}

/** A point of a geo feature as a location: its title, position, height, icon and flyout web page. */
private fun Location(name: String, pt: GeoPoint, z: Int, iconId: String?, webViewUrl: String?) =
    Location(name = name, geoPoint = pt, altitude = z, iconResource = iconId, websiteURL = webViewUrl)
