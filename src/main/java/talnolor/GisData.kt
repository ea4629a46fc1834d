package talnolor

/** The route of a section or journey as drawn on the map: its segments in travel order. */
class GisData(val segments: List<GisRouteSegment>)
