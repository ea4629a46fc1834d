package talnolor;

import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import de.talnolor.utils.livedata.BindingUtils;

/**
 * A screen whose views follow its view model's live data; bindings live as long as the screen's view.
 */
public abstract class BinderBase extends BaseFragment {
    /** Marks a screen of the account area (set by the profile screen); nothing reads it here. */
    public boolean screenFlag;

    /** The argument (always null from BaseScreenFragment) is not kept. */
    protected BinderBase(Object unused) {
    }

    /** What the screen shows, for the TRM service; null for a screen that tells nothing. */
    public ScreenDescription getScreenDescription() {
        return null;
    }

    /** A missing view (null) is left alone. */
    public void bindText(TextView view, LiveData<? extends CharSequence> data) {
        if (view != null) {
            BindingUtils.bindText(view, getViewLifecycleOwner(), data);
        }
    }

    /** Sets the text once. */
    public void bindText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /** The image follows the data; null leaves the layout's image. */
    public void bindImage(ImageView view, LiveData<Bitmap> data) {
        if (view != null) {
            data.observe(getViewLifecycleOwner(), bitmap -> {
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            });
        }
    }

    public void bindEditText(EditText view, LiveData<String> data) {
        if (view != null) {
            BindingUtils.bindEditText(view, getViewLifecycleOwner(), data);
        }
    }
}
