/*
 * Callback interface that receives a Bundle together with a String.
 */
package talnolor;

import android.os.Bundle;

public interface BundleCallback {
    void onBundleReceived(Bundle bundle, String str);
}
