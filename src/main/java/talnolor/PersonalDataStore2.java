package talnolor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.talnolor.cloud.model.Cloudable;
import de.talnolor.cloud.model.MMIPersonalData;

/**
 * Cloud data store under the "personalData" key. Data is always mapped as MMIPersonalData,
 * whatever C is.
 */
public class PersonalDataStore2<C extends Cloudable> extends CloudDataStore {
    public final Class<C> clazz;
    public final Gson mapper;

    public PersonalDataStore2(PersonalDataStore.PersonalDataMerger merger) {
        super(merger, "personalData");
        this.clazz = (Class) MMIPersonalData.class;
        this.mapper = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().disableHtmlEscaping().create();
    }

    @Override
    public Object deserialize(String serialized) {
        // null maps to null in both directions, without calling the mapper.
        return serialized == null ? null : mapper.fromJson(serialized, this.clazz);
    }

    @Override
    public String serialize(Object domainObject) {
        return (domainObject == null) ? null : mapper.toJson(domainObject);
    }
}
