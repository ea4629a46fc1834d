/*
 * Observes a LiveData value and pushes each change into a LocationView's favorite indicator. The
 * mode chosen at construction picks a switch branch, but both branches make the same call.
 */
package talnolor;

import de.talnolor.ui.view.LocationView;
import androidx.lifecycle.Observer;

public final class FavoriteChangeListener implements Observer<Object> {
    public final int mode;

    public final LocationView view;

    public FavoriteChangeListener(LocationView locationView, int mode) {
        this.mode = mode;
        this.view = locationView;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (mode) {
            case 0:
                // The value is cast to Boolean, so any other type throws ClassCastException, and
                // null is passed on as null.
                this.view.favoriteView.setFavorite((Boolean) obj);
                return;
            default:
                this.view.favoriteView.setFavorite((Boolean) obj);
                return;
        }
    }
}
