package haf;

import android.content.Context;
import android.content.res.Resources;

/** The list of bookings (taxi, sharing): a failed booking operation shows an error toast (ChangeObserver kind 12). A fragment has the members. */
public interface BookingListScreen {
    Context getContext();

    Resources getResources();
}
