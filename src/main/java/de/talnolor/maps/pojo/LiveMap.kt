package de.talnolor.maps.pojo

/** The live map part of a map configuration, under the name the flyouts use. */
typealias LiveMap = de.talnolor.maps.data.LiveMapConfiguration
