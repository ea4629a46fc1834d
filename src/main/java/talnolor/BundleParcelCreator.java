/*
 * Rebuilds a RemoteMessage from a SafeParcelable-encoded parcel, keeping the Bundle stored under
 * field id 2 and skipping all other fields; newArray supplies typed arrays.
 */
package talnolor;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.messaging.RemoteMessage;

public final class BundleParcelCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel parcel) {
		// Returns the position where this object's data ends, and the loop reads field headers
		// until it reaches that position; if field 2 never appears, the message is built from a
		// null bundle.
		int size = SafeParcelReader.validateObjectHeader(parcel);
		Bundle bundle = null;

		while (parcel.dataPosition() < size) {
			int header = parcel.readInt();
			char fieldId = (char)header;

			if (fieldId != 2) {
				SafeParcelReader.skipUnknownField(parcel, header);
			} else {
				bundle = SafeParcelReader.createBundle(parcel, header);
			}
		}

		SafeParcelReader.ensureAtEnd(parcel, size);

		return new RemoteMessage(bundle);
	}

	@Override
	public Object[] newArray(int size) {
		return new RemoteMessage[size];
	}
}
