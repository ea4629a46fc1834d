package talnolor;

import de.talnolor.data.Journey;

/** Hears the journey a RouteLoader loaded, or why it could not. */
public interface JourneyLoadListener {
    void onJourneyLoaded(Journey journey);

    void onLoadingError(ErrorData error);
}
