package talnolor;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

/**
 * The picture of the logged-in account, shown in the drawer's account entry; null while none is
 * loaded.
 */
public final class AccountImageHolder {
    public static AccountImageHolder instance;
    public final MutableLiveData<Bitmap> image = new MutableLiveData<>();

    public static AccountImageHolder getInstance() {
        if (instance == null) {
            instance = new AccountImageHolder();
        }
        return instance;
    }
}
