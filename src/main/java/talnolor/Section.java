package talnolor;

import de.talnolor.data.TalnolorDataTypes;

/** One part of a connection: a ride ({@link ConnectionPartSection}) or a walk ({@link WalkSection}). */
public interface Section extends MessageHolder {
    /** Unique within its connection. */
    String getSectionId();

    Stop getDepartureStop();

    Stop getArrivalStop();

    default Stop getDeparture() {
        return getDepartureStop();
    }

    default Stop getArrival() {
        return getArrivalStop();
    }

    default Stop departure() {
        return getDepartureStop();
    }

    /** Metres, -1 when unknown. */
    int getDistance();

    /** Minutes, -1 when unknown. */
    int getDuration();

    TalnolorDataTypes.ProblemState getProblemState();

    /** Whether push alerts can be subscribed for this section. */
    boolean isSubscribable();

    /** How the section's line is drawn in detail (map); solid without an icon unless the section has its own. */
    default LineStyleInfo getDetailStyle() {
        return new LineStyleInfo();
    }

    /** The section's route geometry, null when the server sent none (the map then joins the stops). */
    default GisData getGisData() {
        return null;
    }
}
