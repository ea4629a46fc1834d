/*
 * Reads the platform's background-data restriction (Data Saver) status from a ConnectivityManager.
 */
package talnolor;

import android.net.ConnectivityManager;

public final class DataSaverState {

    public static int getDataSaverStatus(ConnectivityManager connectivityManager) {
        return connectivityManager.getRestrictBackgroundStatus();
    }
}
