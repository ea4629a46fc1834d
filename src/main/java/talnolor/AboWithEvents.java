package talnolor;

import de.talnolor.data.PushEvent;

import java.util.List;

/**
 * A push subscription with the messages received for it. The subscription is null where only
 * the messages are known (their aboId).
 */
public final class AboWithEvents {
    private final AbstractPushAbo abo;
    private final List<PushEvent> events;

    public AboWithEvents(AbstractPushAbo abo, List<PushEvent> events) {
        this.abo = abo;
        this.events = events;
    }

    public AbstractPushAbo abo() {
        return abo;
    }

    public List<PushEvent> events() {
        return events;
    }
}
