/*
 * Parcelable creator that rebuilds a Payload from a field list bounded by the header's end
 * position. Ids 1 and 2 are ints, ids 3 and 4 are longs, and unknown ids are skipped. Absent
 * fields keep their defaults, so a parcel holding only field 3 gives Payload(1, 1, that long, -1).
 */
package talnolor;

import android.os.Parcel;
import android.os.Parcelable;

public final class PayloadCreator implements Parcelable.Creator {
    @Override 
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.readHeader(parcel);
        long j2 = -1;
        long j3 = -1;
        int i = 1;
        int i2 = 1;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The char cast keeps the low 16 bits of the field header, and those bits select the
            // field.
            char c = (char) readInt;
            if (c == 1) {
                i = SafeParcelReader.readInt(readInt, parcel);
            } else if (c == 2) {
                i2 = SafeParcelReader.readInt(readInt, parcel);
            } else if (c == 3) {
                j2 = SafeParcelReader.readLong(readInt, parcel);
            } else if (c != 4) {
                SafeParcelReader.skipField(readInt, parcel);
            } else {
                j3 = SafeParcelReader.readLong(readInt, parcel);
            }
        }
        SafeParcelReader.ensureAtEnd(end, parcel);
        return new Payload(i, i2, j2, j3);
    }

    @Override 
    public final Object[] newArray(int i) {
        return new Payload[i];
    }
}
