/*
 * Holds offline settings: a base package, an offline-only flag and optional zoom bounds.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * Zoom bounds default to null, meaning unset; both override Zoomable's properties.
 */
@Serializable
data class OfflineSupport(
        var basePackage: String,
        val isOnlyOffline: Boolean = false,
        override var minZoomlevel: Int? = null,
        override var maxZoomlevel: Int? = null
) : Zoomable
