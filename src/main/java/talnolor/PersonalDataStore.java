/*
 * Converts personal data between JSON and MMIPersonalData with a Gson that handles only @Expose
 * fields and does not HTML-escape, and hands a PersonalDataMerger to CloudDataStore for conflicts.
 * When both sides of a conflict exist, the merger builds a new object by three-way merging each
 * string field on its own. Otherwise it falls back to SimpleMerger's handling of the whole object.
 */
package talnolor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.talnolor.cloud.model.MMIPersonalData;
import de.talnolor.utils.merger.ConflictResolutionStrategy;
import de.talnolor.utils.merger.Merger;
import de.talnolor.utils.merger.SimpleMerger;

/**
 * Personal data store that resolves conflicts with PersonalDataMerger.
 * Cloud data store under the "personalData" key. Data is always mapped as MMIPersonalData.
 */
public final class PersonalDataStore extends CloudDataStore {
    public final Class<MMIPersonalData> clazz;
    public final Gson mapper;

    public PersonalDataStore() {
        this(new PersonalDataMerger(0));
    }

    private PersonalDataStore(PersonalDataMerger merger) {
        super(merger, "personalData");
        this.clazz = MMIPersonalData.class;
        // Fields without @Expose are skipped in both directions, and characters such as < or & are
        // written as they are rather than as unicode escapes.
        this.mapper = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().disableHtmlEscaping().create();
    }

    @Override
    public Object deserialize(String serialized) {
        // A null string maps to null without calling Gson; serialize mirrors this for a null
        // object.
        return serialized == null ? null : mapper.fromJson(serialized, this.clazz);
    }

    @Override
    public String serialize(Object domainObject) {
        return (domainObject == null) ? null : mapper.toJson(domainObject);
    }

    public static final class PersonalDataMerger extends SimpleMerger<MMIPersonalData> {
        public PersonalDataMerger(int variant) {
        }

        @Override
        public MMIPersonalData merge(MMIPersonalData mine, MMIPersonalData theirs,
                                     MMIPersonalData base, boolean freezeMine, ConflictResolutionStrategy crs) {
            // Field-wise merging needs both versions; if either is null, the superclass merge
            // decides for the whole object, with the caller's freezeMine.
            if (mine != null && theirs != null) {
                MMIPersonalData merged = new MMIPersonalData();
                Merger<String> merger = new SimpleMerger<>();
                // With no common ancestor, a freshly constructed MMIPersonalData is used as base,
                // so each field merge can still read a base value.
                if (base == null) {
                    base = new MMIPersonalData();
                }
                // Each field merge passes false for freezeMine whatever the caller gave, plus the
                // same crs. The nine fields are merged independently, so one field can take mine
                // while another takes theirs.
                merged.setFirstName(merger
                        .merge(mine.getFirstName(), theirs.getFirstName(),
                                base.getFirstName(), false, crs));

                merged.setLastName(merger
                        .merge(mine.getLastName(), theirs.getLastName(),
                                base.getLastName(), false, crs));

                merged.setDateOfBirth(merger
                        .merge(mine.getDateOfBirth(), theirs.getDateOfBirth(),
                                base.getDateOfBirth(), false, crs));

                merged.setStreetAndHouseNumber(merger
                        .merge(mine.getStreetAndHouseNumber(), theirs.getStreetAndHouseNumber(),
                                base.getStreetAndHouseNumber(), false, crs));

                merged.setPostCode(merger
                        .merge(mine.getPostCode(), theirs.getPostCode(),
                                base.getPostCode(), false, crs));

                merged.setCity(merger
                        .merge(mine.getCity(), theirs.getCity(),
                                base.getCity(), false, crs));

                merged.setCountry(merger
                        .merge(mine.getCountry(), theirs.getCountry(),
                                base.getCountry(), false, crs));

                merged.setTelephoneNumber(merger
                        .merge(mine.getTelephoneNumber(), theirs.getTelephoneNumber(),
                                base.getTelephoneNumber(), false, crs));

                merged.setMKaart(merger
                        .merge(mine.getMKaart(), theirs.getMKaart(),
                                base.getMKaart(), false, crs));
                return merged;
            }
            return super.merge(mine, theirs, base, freezeMine, crs);
        }
    }
}
