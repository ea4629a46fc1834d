package talnolor;

import com.google.gson.JsonObject;
import de.talnolor.data.TalnolorDataTypes;

/**
 * A walk (or other individual-transport) section as JSON: "class" is "WalkCS", with its "type"
 * and "problemState" (enum names).
 */
public final class ConSectionPlain extends ConSectionBase implements WalkSection {

    /** Accepts only JSON whose "class" is "WalkCS"; anything else throws IllegalArgumentException. */
    public ConSectionPlain(JsonObject json) {
        super(json);
        if (json.get("class") == null || !"WalkCS".equals(json.get("class").getAsString())) {
            throw new IllegalArgumentException("ConSectionPlain: invalid 'class' value");
        }
    }

    public ConSectionPlain(WalkSection other) {
        super(other);
        json.addProperty("class", "WalkCS");
        json.add("type", jsonConverter.toJsonTree(other.getType(), TalnolorDataTypes.IVGisType.class));
        json.add("problemState", jsonConverter.toJsonTree(other.getProblemState(), TalnolorDataTypes.ProblemState.class));
    }

    /** The route loaded for the section; null before. */
    private SectionRoute loadedRoute;

    @Override
    public void setData(SectionRoute data) {
        loadedRoute = data;
    }

    @Override
    public SectionRoute routeInfo() {
        return loadedRoute != null ? loadedRoute : WalkSection.super.routeInfo();
    }

    @Override
    public TalnolorDataTypes.IVGisType getType() {
        return jsonConverter.fromJson(json.get("type"), TalnolorDataTypes.IVGisType.class);
    }

    @Override
    public TalnolorDataTypes.ProblemState getProblemState() {
        return jsonConverter.fromJson(json.get("problemState"), TalnolorDataTypes.ProblemState.class);
    }
}
