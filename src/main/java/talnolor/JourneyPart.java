package talnolor;

import de.talnolor.data.TalnolorDataTypes;

import java.util.List;

/** What a ridden section of a connection shows besides its journey: stops, platforms, change and product. */
public interface JourneyPart {
    /** Minutes to change before this section. */
    int getChangeDuration();

    boolean hasPlatform(boolean departure);

    /** The platform of the departure (true) or arrival, null when unknown. */
    String getPlatform(boolean departure);

    List<Stop> getStops();

    SectionInfo getInfo();

    void setInfo(SectionInfo info);

    TalnolorDataTypes.ChangeRating getChangeRating();

    SectionProductInfo getProductInfo();

    String getName();
}
