/*
 * Holds an editable personal-data form as one observable field per attribute, loaded from and
 * written back to an MMIPersonalData object. setPersonalData copies the model into the fields and
 * converts the stored yyyy-MM-dd birth date to the dd.MM.yyyy form the user edits.
 * buildPersonalData reverses that conversion and copies the other fields as they stand. Three
 * derived LiveData values are built from the birth date, telephone and mkaart fields through
 * Sequence.getLabeledStringLiveData.
 */
package talnolor;

import android.content.Context;

import de.talnolor.cloud.model.MMIPersonalData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import androidx.lifecycle.MediatorLiveData;

public final class PersonalDataForm {
    public final Context context;
    public final EventLiveData<String> firstName = new EventLiveData<>();
    public final EventLiveData<String> lastName = new EventLiveData<>();
    public final EventLiveData<String> dateOfBirth = new EventLiveData<>();
    public final EventLiveData<String> streetAndHouseNumber = new EventLiveData<>();
    public final EventLiveData<String> postCode = new EventLiveData<>();
    public final EventLiveData<String> city = new EventLiveData<>();
    public final EventLiveData<String> country = new EventLiveData<>();
    public final EventLiveData<String> telephoneNumber = new EventLiveData<>();
    public final EventLiveData<String> mkaart = new EventLiveData<>();
    /**
     * Field initializers run in declaration order, so the source fields above must already exist
     * when these derived values reference them.
     */
    public final MediatorLiveData dateOfBirthDisplay = Sequence.getLabeledStringLiveData(this.dateOfBirth, new DispatchFunction(6, this));
    public final MediatorLiveData telephoneDisplay = Sequence.getLabeledStringLiveData(this.telephoneNumber, new DispatchMapper(4, this));
    public final MediatorLiveData mkaartDisplay = Sequence.getLabeledStringLiveData(this.mkaart, new DispatchTransformer(5, this));

    /**
     * A null data argument leaves every field null.
     */
    public PersonalDataForm(Context context, MMIPersonalData data) {
        this.context = context;
        setPersonalData(data);
    }

    public final MMIPersonalData buildPersonalData() {
        MMIPersonalData data = new MMIPersonalData();
        data.setFirstName(this.firstName.getValue());
        data.setLastName(this.lastName.getValue());
        String value = this.dateOfBirth.getValue();
        String formattedDateOfBirth = "";
        // A null or invalid birth date is sent as an empty string rather than null.
        if (value != null && isDateOfBirthValid()) {
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            try {
                Calendar instance = Calendar.getInstance();
                Date parsed = format.parse(value);
                if (parsed != null) {
                    instance.setTime(parsed);
                }
                // Calendar field 1 is YEAR, 2 is the zero-based MONTH (hence the +1) and 5 is
                // DAY_OF_MONTH, so 07.03.1985 becomes 1985-03-07.
                formattedDateOfBirth = String.format(Locale.getDefault(), "%d-%02d-%02d", Integer.valueOf(instance.get(1)), Integer.valueOf(instance.get(2) + 1), Integer.valueOf(instance.get(5)));
            }
            catch (ParseException e) {
                // A parse failure leaves the empty string in place.
                e.printStackTrace();
            }
        }
        data.setDateOfBirth(formattedDateOfBirth);
        data.setStreetAndHouseNumber(this.streetAndHouseNumber.getValue());
        data.setPostCode(this.postCode.getValue());
        data.setCity(this.city.getValue());
        data.setCountry(this.country.getValue());
        data.setTelephoneNumber(this.telephoneNumber.getValue());
        data.setMKaart(this.mkaart.getValue());
        return data;
    }

    /**
     * A label resolving to "Phone" with value "123" gives "Phone: 123". A null or empty value
     * gives null instead of a bare label.
     */
    public final String formatLabeledValue(int labelResId, String value) {
        return (value == null || value.isEmpty()) ? null : this.context.getString(labelResId) + ": " + value;
    }

    public final void setPersonalData(MMIPersonalData data) {
        String formattedDateOfBirth;
        this.firstName.setValue(data != null ? data.getFirstName() : null);
        this.lastName.setValue(data != null ? data.getLastName() : null);
        if (data != null) {
            // Starting empty means a date that fails the pattern or the parse clears the field
            // instead of keeping old text.
            formattedDateOfBirth = "";
            String dateOfBirth = data.getDateOfBirth();
            // Accepts years 1900 to 2099, months 1 to 12 and days 1 to 31, with optional leading
            // zeros, without checking the day against the month. With lenient parsing, 2001-02-31
            // passes and rolls over to 03.03.2001.
            if (dateOfBirth != null && dateOfBirth.matches("((?:19|20)\\d{2})-(1[012]|0?[1-9])-(3[01]|[12][0-9]|0?[1-9])")) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Calendar instance = Calendar.getInstance();
                try {
                    Date parsed = format.parse(dateOfBirth);
                    if (parsed != null) {
                        instance.setTime(parsed);
                    }
                    // Builds dd.MM.yyyy with the day and month zero-padded, so 1985-3-7 becomes
                    // 07.03.1985, a form isDateOfBirthValid accepts.
                    formattedDateOfBirth = String.format(Locale.getDefault(), "%02d.%02d.%d", Integer.valueOf(instance.get(5)), Integer.valueOf(instance.get(2) + 1), Integer.valueOf(instance.get(1)));
                }
                catch (ParseException ignored) {
                    // an unparsable date leaves the field empty
                }
            }
        }
        else {
            // Null data gives null rather than an empty string; isDateOfBirthValid treats both as
            // valid.
            formattedDateOfBirth = null;
        }
        this.dateOfBirth.setValue(formattedDateOfBirth);
        this.streetAndHouseNumber.setValue(data != null ? data.getStreetAndHouseNumber() : null);
        this.postCode.setValue(data != null ? data.getPostCode() : null);
        this.city.setValue(data != null ? data.getCity() : null);
        this.country.setValue(data != null ? data.getCountry() : null);
        this.telephoneNumber.setValue(data != null ? data.getTelephoneNumber() : null);
        this.mkaart.setValue(data != null ? data.getMKaart() : null);
    }

    /**
     * A null or empty value counts as valid, which makes the birth date optional. Otherwise the
     * day.month.year pattern must match: 7.3.1985 and 31.12.2099 pass, while 32.01.1985 and
     * 01.01.1899 fail.
     */
    public final boolean isDateOfBirthValid() {
        String value = this.dateOfBirth.getValue();
        return value == null || value.length() == 0 || value.matches("(3[01]|[12][0-9]|0?[1-9])\\.(1[012]|0?[1-9])\\.((?:19|20)\\d{2})");
    }
}
