/*
 * Groups small helpers: joining three strings, listing the Android main dispatcher factory as the
 * only coroutine dispatcher provider, and naming result codes. As a list click listener it sends a
 * tracking event, and its options description is always empty.
 */
package talnolor;

import android.view.View;

import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.OptionDescriptionProvider;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public final class SmartFilterHelper implements OptionDescriptionProvider, CustomListView.OnItemClickListener {

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static Iterator getProviders() {
        // Any failure while building the factory list is rethrown as ServiceConfigurationError.
        try {
            return Arrays.asList(new kotlinx.coroutines.internal.MainDispatcherFactory[]{new kotlinx.coroutines.android.AndroidDispatcherFactory()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    public static String resultCodeToString(int resultCode) {
        switch(resultCode) {
            case 1:
                return "OK";
            case 2:
                return "BAD_CONFIG";
            // Codes other than 1 and 2 give the text null, not a null reference.
            default:
                return "null";
        }
    }

    @Override
    public String getOptionsDescription() {
        return "";
    }

    @Override
    public void onItemClick(int position, View view, CustomListView listView) {
        // Position and view are ignored, and every click sends the same event.
        Webbug.trackEvent("stationboard-smartfilter-pressed");
    }
}
