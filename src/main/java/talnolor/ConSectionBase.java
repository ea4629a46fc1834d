package talnolor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A connection section held as a Gson tree (part of the stored connection JSON, see
 * JsonConnection). This base keeps what every section has: "secId", the stops "dep" and "arr"
 * (Stop JSON), "dist", "dur", "subscr" and the messages "msg"; subclasses add their own keys and a
 * "class" that tells them apart.
 */
public abstract class ConSectionBase implements Section {
    public final JsonObject json;
    protected final Gson jsonConverter = JourneyGson.INSTANCE.getGson();

    protected ConSectionBase(JsonObject json) {
        this.json = json;
    }

    /** Copies the common part of another section. */
    protected ConSectionBase(Section other) {
        this.json = new JsonObject();
        json.addProperty("secId", other.getSectionId());
        json.add("dep", JourneyGson.INSTANCE.stopToJsonElement(other.getDepartureStop()));
        json.add("arr", JourneyGson.INSTANCE.stopToJsonElement(other.getArrivalStop()));
        json.addProperty("dist", other.getDistance());
        json.addProperty("dur", other.getDuration());
        json.addProperty("subscr", other.isSubscribable());
        JsonArray messages = new JsonArray();
        for (int i = 0; i < other.getMessageCount(); i++) {
            messages.add(jsonConverter.toJsonTree(other.getMessage(i), HimMessage.class));
        }
        json.add("msg", messages);
    }

    @Override
    public String getSectionId() {
        JsonElement id = json.get("secId");
        return id == null || id.isJsonNull() ? null : id.getAsString();
    }

    @Override
    public Stop getDepartureStop() {
        return JourneyGson.INSTANCE.stopFromJsonObject(json.getAsJsonObject("dep"));
    }

    @Override
    public Stop getArrivalStop() {
        return JourneyGson.INSTANCE.stopFromJsonObject(json.getAsJsonObject("arr"));
    }

    @Override
    public int getDistance() {
        return json.has("dist") ? json.get("dist").getAsInt() : -1;
    }

    @Override
    public int getDuration() {
        return json.has("dur") ? json.get("dur").getAsInt() : -1;
    }

    @Override
    public boolean isSubscribable() {
        return json.has("subscr") && json.get("subscr").getAsBoolean();
    }

    @Override
    public int getMessageCount() {
        JsonArray messages = json.getAsJsonArray("msg");
        return messages == null ? 0 : messages.size();
    }

    /** Hidden messages were stored as JSON null and read back as null. */
    @Override
    public HimMessage getMessage(int i) {
        return jsonConverter.fromJson(json.getAsJsonArray("msg").get(i), HimMessage.class);
    }
}
