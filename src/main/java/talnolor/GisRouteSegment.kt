package talnolor

import de.talnolor.data.Location

/**
 * One stretch of a walk or drive route: its line as an encoded polyline ([googleCodedPoly], the
 * Google polyline algorithm), how it is drawn, and the locations met on it by point index.
 */
class GisRouteSegment(val googleCodedPoly: String, val style: LineStyleInfo?, val locations: Map<Int?, Location?>?)
