/*
 * Converts app values to and from forms that can be stored. Dates and DateTime values become epoch
 * milliseconds, while locations, connections and request parameters become strings, and journeys
 * become JSON text and back. Every converter maps null to null in both directions. The journey
 * writer builds one JSON object from the product's tree and adds named members for the other
 * parts, and the reader wraps the parsed object in a JsonJourney.
 */
package talnolor;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.Location;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;

public class SerializationConverters {
    public static Long dateToTimestamp(Date v) {
        // Gives milliseconds since the epoch, so the epoch itself gives 0; the DateTime converters
        // below use the same scale.
        return v == null ? null : v.getTime();
    }

    public static Date dateFromTimestamp(Long v) {
        return v == null ? null : new Date(v);
    }

    public static Long myCalendarToTimestamp(DateTime v) {
        return v == null ?  null : v.getTimeInMillis();
    }

    public static DateTime myCalendarFromTimestamp(Long v) {
        if (v == null) return null;
        DateTime cal = new DateTime();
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
        return v == null ? null : JourneyGson.INSTANCE.parseJsonObject(v);
    }

    public static String connectionToString(Connection connection) {
        return connection == null ? null : JourneyGson.INSTANCE.connectionToJson(connection);
    }

    public static Journey journeyFromString(String v) {
        if (v == null)
            return null;

        // The text must hold a JSON object, since getAsJsonObject throws on any other JSON
        // element.
        JsonElement je = HciUtils.parseJsonString(v);
        return new JsonJourney(je.getAsJsonObject());
    }

    public String journeyToString(Journey journey) {
        if (journey == null)
            return null;
        Gson gson = JourneyGson.INSTANCE.getGson();
        // The product's fields form the top level, and the other parts go beside them under fixed
        // member names.
        JsonObject jobj = gson.toJsonTree(journey.getProduct(), Product.class).getAsJsonObject();
        jobj.add("problemState", gson.toJsonTree(journey.getProblemState(), TalnolorDataTypes.ProblemState.class));
        TalnolorUtils.addLocation(jobj, "org", journey.getOrigin());
        TalnolorUtils.addLocation(jobj, "dest", journey.getDestination());
        jobj.add("overviewStyle", gson.toJsonTree(journey.getOverviewStyle(), LineStyleInfo.class));
        jobj.add("detailStyle", gson.toJsonTree(journey.getDetailStyle(), LineStyleInfo.class));
        // handle, freq and allstops are written only when present, so a reader must allow them to
        // be missing.
        if (journey.getHandle() != null)
            jobj.add("handle", gson.toJsonTree(journey.getHandle(), JourneyHandle.class));
        if (journey.getFrequency() != null)
            jobj.add("freq", gson.toJsonTree(journey.getFrequency(), JourneyFrequency.class));
        if (journey.getAllStops() != null)
            jobj.add("allstops", new AllStops(journey.getAllStops()).json);
        return jobj.toString();
    }

    public static String connectionRequestParamsToString(ConnectionRequestParams rp) {
        return rp == null ? null : rp.serialize(0);
    }

    public static ConnectionRequestParams connectionRequestParamsFromString(String v) {
        // Parsing goes through the shared RequestParams reader, which is given the concrete class.
        return v == null ? null : RequestParams.deserialize(ConnectionRequestParams.class, v);
    }

}
