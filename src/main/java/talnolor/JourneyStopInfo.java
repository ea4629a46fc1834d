/*
 * Journey that also exposes a stop sequence and a departure date.
 */
package talnolor;

import de.talnolor.data.Journey;

public interface JourneyStopInfo extends Journey {
    
    Stop getStopSequence();
    
    DateTime getDepartureDate();
}
