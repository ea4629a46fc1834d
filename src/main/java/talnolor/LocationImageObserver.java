/*
 * Observer that shows a LocationView's icon from an observed Drawable. A non-null drawable is set
 * on iconView and makes it visible, while null hides it. The kind value chosen at construction
 * selects a branch, and each branch takes the same steps.
 */
package talnolor;

import android.graphics.drawable.Drawable;

import de.talnolor.ui.view.LocationView;
import de.talnolor.utils.ViewUtils;
import androidx.lifecycle.Observer;

public final class LocationImageObserver implements Observer<Object> {

    public final int kind;
    public final LocationView locationView;

    public LocationImageObserver(LocationView locationView, int kind) {
        this.kind = kind;
        this.locationView = locationView;
    }

    @Override
    public final void onChanged(Object object) {
        switch (kind) {
            case 0:
                Drawable drawable = (Drawable) object;
                // The image is replaced only when both the view and the drawable exist, so a null
                // value leaves the last image in place while the view is hidden.
                if (locationView.iconView != null && drawable != null) {
                    locationView.iconView.setImageDrawable(drawable);
                }
                ViewUtils.setVisible(locationView.iconView, drawable != null);
                break;

            default:
                drawable = (Drawable) object;
                if (locationView.iconView != null && drawable != null) {
                    locationView.iconView.setImageDrawable(drawable);
                }
                ViewUtils.setVisible(locationView.iconView, drawable != null);
                break;
        }
    }
}
