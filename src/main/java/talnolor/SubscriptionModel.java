/*
 * Stores a selectable item's fields in a JSON object and reads and writes each one through that
 * object. One constructor copies every field of another source into a new object; the other wraps
 * an existing object as is. Scalar values, including the active flag, are written as strings;
 * subscription types are kept as enum names, and options as their own JSON. The list getters build
 * new lists on each call, so changing a returned list does not change the stored JSON; the setters
 * have to be used.
 */
package talnolor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SubscriptionModel implements SelectableItemSource {
    public final JsonObject json;

    public SubscriptionModel(SelectableItemSource option) {
        this.json = new JsonObject();
        JsonUtils.putString(this.json, "", option.getId());
        JsonUtils.putString(this.json, "name", option.getName());
        JsonUtils.putString(this.json, "address", option.getAddress());
        // Concatenation stores the flag as "true" or "false".
        JsonUtils.putString(this.json, "active", "" + option.isActive());
        JsonUtils.putString(this.json, "type", ChannelTypeNames.toName(option.getType()));
        JsonArray jsonArray = new JsonArray();
        this.json.add("subscription_types", jsonArray);
        ArrayList<SelectableItemSource.SubscriptionType> list = (ArrayList<SelectableItemSource.SubscriptionType>) option.getSubscriptionTypes();
        for (SelectableItemSource.SubscriptionType next : list) {
            jsonArray.add(new JsonString(next.name()));
        }
        JsonUtils.putString(this.json, "language", option.getLanguage());
        // Options are written last, through the same setter used later on.
        setOptions(option.getOptions());
    }

    public SubscriptionModel(JsonObject jsonObject) {
        this.json = jsonObject;
    }

    @Override
    public final boolean isActive() {
        JsonObject json = this.json;
        // A missing key reads as inactive.
        return json.get("active") != null && json.getPrimitive("active").getAsBoolean();
    }

    @Override
    public final void setActive(boolean active) {
        JsonUtils.putString(this.json, "active", "" + active);
    }

    @Override
    public final void setSubscriptionTypes(ArrayList arrayList) {
        JsonArray jsonArray = new JsonArray();
        Iterator<SelectableItemSource.SubscriptionType> it = ((ArrayList<SelectableItemSource.SubscriptionType>) arrayList).iterator();
        while (it.hasNext()) {
            SelectableItemSource.SubscriptionType next = it.next();
            jsonArray.add(new JsonString(next.name()));
        }
        // Each call replaces the stored array with one built from the new list.
        this.json.add("subscription_types", jsonArray);
    }

    @Override
    public final void setAddress(String str) {
        JsonUtils.putString(this.json, "address", str);
    }

    @Override
    public final ArrayList getOptions() {
        ArrayList<SelectableItemSource.Option> arrayList = new ArrayList<>();
        // Each element is read as an object and rebuilt with Option.fromJson.
        Iterator<JsonElement2> it = this.json.get("options").getAsArray().iterator();
        while (it.hasNext()) {
            JsonElement2 next = it.next();
            arrayList.add(SelectableItemSource.Option.fromJson(next.getAsObject()));
        }
        return arrayList;
    }

    @Override
    public final void setOptions(List<SelectableItemSource.Option> list) {
        JsonArray jsonArray = new JsonArray();
        // Any options array stored earlier is replaced.
        this.json.add("options", jsonArray);
        for (SelectableItemSource.Option next : list) {
            jsonArray.add(next.toJson());
        }
    }

    @Override
    public final String getAddress() {
        return JsonUtils.getStringOrNull(this.json, "address");
    }

    @Override
    public final String getId() {
        return JsonUtils.getStringOrNull(this.json, "");
    }

    @Override
    public final String getName() {
        return JsonUtils.getStringOrNull(this.json, "name");
    }

    @Override
    public final String getLanguage() {
        return JsonUtils.getStringOrNull(this.json, "language");
    }

    @Override
    public final ArrayList getSubscriptionTypes() {
        ArrayList<SelectableItemSource.SubscriptionType> arrayList = new ArrayList<>();
        Iterator<JsonElement2> it = this.json.get("subscription_types").getAsArray().iterator();
        while (it.hasNext()) {
            JsonElement2 next = it.next();
            // Enum.valueOf throws IllegalArgumentException for a stored name that matches no
            // constant.
            arrayList.add(SelectableItemSource.SubscriptionType.valueOf(next.getAsString()));
        }
        return arrayList;
    }

    @Override
    public final int getType() {
        // The stored name is turned back into a type int through ChannelTypeNames, matching the
        // toName call used by the copying constructor.
        return ChannelTypeNames.fromName(JsonUtils.getStringOrNull(this.json, "type"));
    }

    @Override
    public final void setLanguage(String str) {
        JsonUtils.putString(this.json, "language", str);
    }
}
