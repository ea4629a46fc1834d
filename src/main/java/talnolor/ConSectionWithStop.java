/*
 * Connection section backed by a JSON object whose 'class' is 'JourneyCS'. The object holds the
 * stops, departure date, operation days, names, numbers, directions, previous stop and progress,
 * plus a nested 'journey' object wrapped in a JsonJourney. One constructor checks and wraps
 * existing JSON; the other copies any ConnectionPartSection into the same layout, so both are read
 * back through the same getters. Journey-level data such as destination, styles, handle and
 * product comes from journeyData, while the section-level lists are deserialized by the inherited
 * jsonConverter on every call.
 */
package talnolor;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.StyledProductIcon;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public final class ConSectionWithStop extends ConSectionBase implements ConnectionPartSection {
    /**
     * Type tokens keep the generic element type at runtime, so jsonConverter can read and write
     * JourneyPropertyList values; the empty anonymous subclass is what captures the type argument.
     */
    public static final Type stringListType = new TypeToken<JourneyPropertyList<String>>() {
    }.getType();
    public static final Type journeyFeatureListType = new TypeToken<JourneyPropertyList<JourneyKey>>() {
    }.getType();
    /**
     * Wraps the nested 'journey' object; the copy constructor stores this wrapper's own json under
     * 'journey', so both refer to one object.
     */
    public final JsonJourney journeyData;

    public ConSectionWithStop(JsonObject json) {
        super(json);
        // Any other section kind is rejected here. If the 'class' key is missing, json.get returns
        // null and this line throws NullPointerException instead.
        if (!"JourneyCS".equals(json.get("class").getAsString())) {
            throw new IllegalArgumentException("JsonJourneyConSection: invalid 'class' value");
        }
        this.journeyData = new JsonJourney(json.getAsJsonObject("journey"));
    }

    @Override
    public final int getProgress() {
        // Read through getIntOrDefault, so a missing 'prog' gives that helper's default instead of
        // an exception.
        return TalnolorUtils.getIntOrDefault(this.json, "prog");
    }

    @Override
    public final int getStopCount() {
        // Counts the 'stops' entries; getStop accepts indexes from 0 up to this count minus one,
        // and JsonArray.get throws outside that range.
        return this.json.getAsJsonArray("stops").size();
    }

    @Override
    public final Stop getStop(int idx) {
        return JourneyGson.stopFromJsonObject(this.json.getAsJsonArray("stops").get(idx).getAsJsonObject());
    }

    @Override
    public final int getPreviousStop() {
        return TalnolorUtils.getIntOrDefault(this.json, "prevStop");
    }

    @Override
    public final GeoPoint getPosition() {
        // No position is kept for this section kind, so callers always get null.
        return null;
    }

    @Override
    public final DateTime getDepartureDate() {
        // Parsed again from 'depDate' on every call rather than cached.
        return this.jsonConverter.fromJson(this.json.get("depDate"), DateTime.class);
    }

    @Override
    public final StopSequence getAllStops() {
        return this.journeyData.getAllStops();
    }

    @Override
    public final String getDestination() {
        return this.journeyData.getDestination();
    }

    @Override
    public final LineStyleInfo getDetailStyle() {
        return this.journeyData.getDetailStyle();
    }

    @Override
    public final JourneyFrequency getFrequency() {
        return this.journeyData.getFrequency();
    }

    @Override
    public final JourneyHandle getHandle() {
        return this.journeyData.getHandle();
    }

    @Override
    public final StyledProductIcon getIcon() {
        return this.journeyData.product.icon;
    }

    @Override
    public final boolean hasStopSequenceLoaded() {
        return this.journeyData.hasStopSequenceLoaded();
    }

    @Override
    public final boolean isAllStopsAvailable() {
        return false;
    }

    @Override
    public final List<String> getImageUrls() {
        return Collections.emptyList();
    }

    @Override
    public final JourneyPropertyList<String> getNumbers() {
        // The raw cast turns the untyped fromJson result into the declared generic list; names,
        // directions and operation days are read the same way.
        return (JourneyPropertyList) this.jsonConverter.fromJson(this.json.get("numbers"), stringListType);
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final JourneyPropertyList<String> getNames() {
        return (JourneyPropertyList) this.jsonConverter.fromJson(this.json.get("names"), stringListType);
    }

    @Override
    public final JourneyPropertyList<String> getDirections() {
        return (JourneyPropertyList) this.jsonConverter.fromJson(this.json.get("dirs"), stringListType);
    }

    @Override
    public final String getOrigin() {
        return this.journeyData.getOrigin();
    }

    @Override
    public final JourneyPropertyList<JourneyKey> getOperationDays() {
        return (JourneyPropertyList) this.jsonConverter.fromJson(this.json.get("opDays"), journeyFeatureListType);
    }

    @Override
    public final LineStyleInfo getOverviewStyle() {
        return this.journeyData.getOverviewStyle();
    }

    @Override
    public final TalnolorDataTypes.ProblemState getProblemState() {
        return this.journeyData.getProblemState();
    }

    @Override
    public final Product getProduct() {
        return this.journeyData.product;
    }

    /**
     * Copy constructor that builds the same JSON layout the getters read, including 'class' and
     * 'journey', so the result is also accepted by the JSON constructor.
     */
    public ConSectionWithStop(ConnectionPartSection other) {
        super(other);
        this.json.addProperty("class", "JourneyCS");
        this.journeyData = new JsonJourney(other);
        this.json.add("journey", this.journeyData.json);
        JsonArray sequence = new JsonArray();
        // Stops are copied in index order, so entry i of 'stops' matches other.getStop(i).
        for (int i = 0; i < other.getStopCount(); i++) {
            sequence.add(JourneyGson.stopToJsonElement(other.getStop(i)));
        }
        this.json.add("stops", sequence);
        // The date and each list are written with the same type or type token their getters use to
        // read them back.
        this.json.add("depDate", this.jsonConverter.toJsonTree(other.getDepartureDate(), DateTime.class));
        this.json.add("opDays", this.jsonConverter.toJsonTree(other.getOperationDays(), journeyFeatureListType));
        this.json.add("names", this.jsonConverter.toJsonTree(other.getNames(), stringListType));
        this.json.add("numbers", this.jsonConverter.toJsonTree(other.getNumbers(), stringListType));
        this.json.add("dirs", this.jsonConverter.toJsonTree(other.getDirections(), stringListType));
        // prevStop and prog are stored as plain numbers, which is the form getIntOrDefault reads.
        this.json.addProperty("prevStop", other.getPreviousStop());
        this.json.addProperty("prog", other.getProgress());
    }
}
