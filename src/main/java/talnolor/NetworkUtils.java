/*
 * Reports whether the active network is metered, through ConnectivityManager.
 */
package talnolor;

import android.net.ConnectivityManager;

public final class NetworkUtils {

    public static boolean isMetered(ConnectivityManager connectivityManager) {
        return connectivityManager.isActiveNetworkMetered();
    }
}
