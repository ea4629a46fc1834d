/*
 * Asks the given context for the connectivity system service once, at construction, and keeps it
 * cast to ConnectivityManager for later use.
 */
package talnolor;

import android.content.Context;
import android.net.ConnectivityManager;

public final class ConnectivityHolder {

    public final ConnectivityManager connectivityManager;

    public ConnectivityHolder(Context context) {
        Object systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.connectivityManager = (ConnectivityManager) systemService;
    }

}
