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

    /** Metres, -1 when unknown. */
    int getDistance();

    /** Minutes, -1 when unknown. */
    int getDuration();

    TalnolorDataTypes.ProblemState getProblemState();

    /** Whether push alerts can be subscribed for this section. */
    boolean isSubscribable();
}
