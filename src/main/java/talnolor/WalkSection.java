package talnolor;

import de.talnolor.data.TalnolorDataTypes;

/** A section covered without a timetabled vehicle: walk, bike, taxi, change ... */
public interface WalkSection extends Section {
    TalnolorDataTypes.IVGisType getType();

    /** The route the section follows; available when the server sent its geometry. */
    default SectionRoute routeInfo() {
        return new SectionRoute(getGisData());
    }

    /** A walk the server marks hidden (e.g. within a station) shows only with SHOW_HIDDEN_FOOTWALKS. */
    default boolean isHidden() {
        return false;
    }

    /** Whether the section can be shown on a map. */
    default boolean hasMap() {
        return getGisData() != null;
    }
}
