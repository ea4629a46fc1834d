package talnolor

/** A section ridden on a journey, under the name the map code uses. */
typealias JourneySection = ConnectionPartSection
