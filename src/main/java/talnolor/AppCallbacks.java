package talnolor;

import android.app.Activity;

import de.talnolor.tracking.Webbug;

/**
 * App-wide lifecycle callbacks of the app (not of a library host).
 */
public class AppCallbacks {
    public static AppCallbacks instance = new AppCallbacks();

    /** The user left the app from its first screen: the tracking session ends. */
    public void onAppClosed(Activity activity) {
        Webbug.trackEvent("app-closed");
    }
}
