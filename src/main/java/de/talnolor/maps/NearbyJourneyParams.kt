package de.talnolor.maps

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.MatchingJourney

/** The marker of a vehicle on the live map: at [position], named by its line ([journey]'s product). */
class NearbyJourneyParams(val journey: MatchingJourney, position: GeoPoint) :
    LocationParams(Location(journey.product?.name, geoPoint = position), iconPriority = 2500)
