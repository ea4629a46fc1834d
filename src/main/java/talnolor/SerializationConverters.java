package talnolor;

import de.talnolor.data.TalnolorDataTypes$ProblemState;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.Location;

import java.util.Date;

/**
 * Pairs of converters to and from stored strings and millisecond values. Each one maps null to
 * null, so absent fields survive a round trip.
 */
public class SerializationConverters {
    public static Long dateToTimestamp(Date v) {
        return v == null ? null : v.getTime();
    }

    /**
     * Timestamps are milliseconds since the epoch, as Date.getTime returns them.
     */
    public static Date dateFromTimestamp(Long v) {
        return v == null ? null : new Date(v);
    }

    public static Long myCalendarToTimestamp(Date2 v) {
        return v == null ?  null : v.getTimeInMillis();
    }

    /**
     * Rebuilt from the millisecond instant alone.
     */
    public static Date2 myCalendarFromTimestamp(Long v) {
        if (v == null) return null;
        Date2 cal = new Date2();
        cal.setTimeInMillis(v);
        return cal;
    }

    public static Location locationFromString(String v) {
        return v == null ? null : Location.deserialize(v);
    }

    public static String locationToString(Location loc) {
        return loc == null ? null : loc.serialize();
    }

    public static Connection connectionFromString(String v) {
        return v == null ? null : JourneyGson.connectionFromJson(v);
    }

    public static String connectionToString(Connection connection) {
        return connection == null ? null : JourneyGson.connectionToJson(connection);
    }

    public static Journey journeyFromString(String v) {
        if (v == null)
            return null;

        // The parsed JSON must be an object, because asObject is applied to it before wrapping.
        JsonElement2 je = HciUtils.parseJsonString(v);
        return new JsonJourney(je.asObject());
    }

    /**
     * Unlike the other converters, this is an instance method.
     */
    public String journeyToString(Journey journey) {
        if (journey == null)
            return null;
        JsonMapper gson = JourneyGson.getGson();
        // The product's tree must be a JSON object, because every further field is put into it.
        JsonObjectNode jobj = gson.toTree(journey.getProduct(), Product.class).asObject();
        jobj.put("problemState", gson.toTree(journey.getProblemState(), TalnolorDataTypes$ProblemState.class));
        TalnolorUtils.addLocation(jobj, "org", journey.getOrigin());
        TalnolorUtils.addLocation(jobj, "dest", journey.getDestination());
        jobj.put("overviewStyle", gson.toTree(journey.getOverviewStyle(), LineStyleInfo.class));
        jobj.put("detailStyle", gson.toTree(journey.getDetailStyle(), LineStyleInfo.class));
        // handle, freq and allstops are written only when present, so anything reading this JSON
        // must treat them as optional.
        if (journey.getHandle() != null)
            jobj.put("handle", gson.toTree(journey.getHandle(), JourneyHandle.class));
        if (journey.getFrequency() != null)
            jobj.put("freq", gson.toTree(journey.getFrequency(), Frequency.class));
        if (journey.getAllStops() != null)
            jobj.put("allstops", new StopListSerializer(journey.getAllStops()).json);
        return jobj.toString();
    }

    public static String connectionRequestParamsToString(ConnectionRequestParams rp) {
        return rp == null ? null : rp.serialize(0);
    }

    public static ConnectionRequestParams connectionRequestParamsFromString(String v) {
        return v == null ? null : RequestParams.deserialize(ConnectionRequestParams.class, v);
    }

}
