package haf;

import android.content.Context;
import android.content.res.Resources;

/** The details of a booking (taxi, sharing): a failed booking operation shows an error toast (ChangeObserver kind 11). A fragment has the members. */
public interface BookingDetailsScreen {
    Context getContext();

    Resources getResources();
}
