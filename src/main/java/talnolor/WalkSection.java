package talnolor;

import de.talnolor.data.TalnolorDataTypes;

/** A section covered without a timetabled vehicle: walk, bike, taxi, change ... */
public interface WalkSection extends Section {
    TalnolorDataTypes.IVGisType getType();
}
