package de.talnolor.tracking;

import android.content.Context;
import android.util.Log;

/**
 * Usage tracking of screens and events. The analytics servers are outside the app: here each
 * tracked item is written to the log under the tag "Webbug".
 */
public final class Webbug {

    /** A name=value parameter of a tracked item. */
    public static final class Param {
        public final String name;
        public final String value;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public static void trackEvent(String name, Param... params) {
        log("EVENT: ", name, params);
    }

    public static void trackScreen(Context context, String name, Param... params) {
        log("SCREEN: ", name, params);
    }

    /** Params become name=value pairs joined by ';', e.g. "a=1;b=2". */
    public static void log(String prefix, String name, Param[] params) {
        StringBuilder text = new StringBuilder(prefix).append(name);
        for (int i = 0; i < params.length; i++) {
            text.append(i == 0 ? " " : ";").append(params[i].name).append('=').append(params[i].value);
        }
        Log.i("Webbug", text.toString());
    }
}
