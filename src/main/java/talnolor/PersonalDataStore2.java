package talnolor;

import de.talnolor.cloud.model.Cloudable;
import de.talnolor.cloud.model.MMIPersonalData;
import de.talnolor.utils.merger.Merger;

/**
 * Cloud data store under the "personalData" key. Data is always mapped as MMIPersonalData,
 * whatever C is.
 */
public class PersonalDataStore2<C extends Cloudable> extends CloudDataStore {
    public final Class<C> clazz;
    public final bx0 mapper;

    public PersonalDataStore2(PersonalDataStore.PersonalDataMerger merger) {
        super((Merger) merger, "personalData");
        this.clazz = (Class) MMIPersonalData.class;
        fx0 builder = new fx0();
        tg0 excl = builder.a.clone();
        excl.i = true;
        builder.a = excl;
        builder.j = false;
        this.mapper = builder.a();
    }

    @Override
    public Object deserialize(String serialized) {
        // null maps to null in both directions, without calling the mapper.
        return (Cloudable) (serialized == null ? null : mapper.g(this.clazz, serialized));
    }

    @Override
    public String serialize(Object domainObject) {
        return (domainObject == null) ? null : mapper.l((Cloudable) domainObject);
    }
}
