package haf;

import android.content.Context;

/** A screen that shows a short message as a toast (ChangeObserver kind 7). A fragment has the member. */
public interface MessageScreen {
    Context getContext();
}
