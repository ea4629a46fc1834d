/*
 * Parcelable status made of an int code and a payload. It is written as one parcel section, with
 * the code as field 1 and the payload as field 2.
 */
package talnolor;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableStatus extends SafeParcelableBase {
    public static final Parcelable.Creator<ParcelableStatus> CREATOR = new ParcelableStatusCreator();
    public final int code;
    public final StatusPayload payload;

    public ParcelableStatus(int i, StatusPayload statusPayload) {
        this.code = i;
        this.payload = statusPayload;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The returned start position is handed to endParcelSection, which closes the section
        // after both fields are written.
        int start = TalnolorUtils.beginParcelSection(20293, parcel);
        TalnolorUtils.writeIntField(parcel, 1, this.code);
        TalnolorUtils.writeParcelableField(parcel, 2, this.payload, i);
        TalnolorUtils.endParcelSection(start, parcel);
    }
}
