/*
 * Reads a ScopeRequest from a parcel of tagged fields: int fields with ids 1 to 3, and a Scope
 * array with id 4. Fields with unknown ids are skipped.
 */
package talnolor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

public final class ScopedParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        int i = 0;
        Scope[] scopeArr = null;
        int i2 = 0;
        int i3 = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Casting to char keeps the low 16 bits of the header as the field id; the full header
            // int is still passed to the readers.
            char c = (char) readInt;
            if (c == 1) {
                i = ParcelReader.readInt(readInt, parcel);
            } else if (c == 2) {
                i2 = ParcelReader.readInt(readInt, parcel);
            } else if (c == 3) {
                i3 = ParcelReader.readInt(readInt, parcel);
            } else if (c != 4) {
                ParcelReader.skipField(readInt, parcel);
            } else {
                scopeArr = ParcelReader.readTypedArray(parcel, readInt, Scope.CREATOR);
            }
        }
        // Fields that are absent from the parcel stay 0 or null in the ScopeRequest built below.
        ParcelReader.ensureAtEnd(end, parcel);
        return new ScopeRequest(i, i2, i3, scopeArr);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ScopeRequest[i];
    }
}
