package talnolor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import de.talnolor.utils.ConcurrencyUtils;
import de.talnolor.utils.MMISideDrawerUtils;

/**
 * The logged-in account as the screens show it: its name and picture from the session CloudManager
 * keeps, and the account actions that end the session.
 */
public final class MmiAccountManager {
    public static MmiAccountManager instance;
    /** The name shown now; null while logged out. */
    public String username;
    /** The name, for screens that follow it. */
    public final EventLiveData<String> account = new EventLiveData<>();

    public static synchronized MmiAccountManager getInstance() {
        if (instance == null) {
            instance = new MmiAccountManager();
        }
        return instance;
    }

    /**
     * Reads name and picture of the current session (stored by CloudManager.storeSession under
     * the user token, both Base64) and brings the drawer in line.
     */
    public void refresh() {
        String name = null;
        Bitmap picture = null;
        if (CloudManager.isLoggedIn()) {
            String token = CloudManager.store.getString("cloud.userToken");
            String encoded = CloudManager.store.getString("cloud.username." + token);
            name = encoded == null ? null : new String(Base64.decode(encoded, Base64.DEFAULT));
            byte[] bytes = CloudManager.store.getBytes("cloud.picture." + token);
            picture = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        username = name;
        account.postValue(name);
        AccountImageHolder.getInstance().image.postValue(picture);
        MMISideDrawerUtils.updateSideMenuEntries();
    }

    /** Ends the session on the server and here, in the background. */
    public void logout() {
        ConcurrencyUtils.runOnBackgroundThread(() -> {
            CloudManager.INSTANCE.logout(true);
            refresh();
        });
    }

    /** Deletes the account on the server and ends the session, in the background. */
    public void deleteAccount() {
        ConcurrencyUtils.runOnBackgroundThread(() -> {
            CloudManager.INSTANCE.deleteAccount();
            refresh();
        });
    }
}
