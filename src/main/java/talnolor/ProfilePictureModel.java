package talnolor;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;

/**
 * The profile picture as the profile screen shows it: the logged-in account's picture.
 */
public final class ProfilePictureModel {
    public final LiveData<Bitmap> picture = AccountImageHolder.getInstance().image;

    public ProfilePictureModel(Context context) {
    }
}
