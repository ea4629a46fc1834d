package de.talnolor.tracking;

import android.content.Context;
import android.util.Log;

import de.talnolor.tracking.data.TrackingEntry;

import java.util.Arrays;
import java.util.Objects;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Usage tracking of screens and events. The analytics servers are outside the app: here each
 * tracked item is written to the log under the tag "Webbug".
 */
public final class Webbug {

    /** A name=value parameter of a tracked item. */
    public static class Param {
        public final String name;
        public final String value;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /** A parameter under the name some callers give it. */
    public static final class Arg extends Param {
        public Arg(String name, String value) {
            super(name, value);
        }
    }

    public static final class Parameter extends Param {
        public Parameter(String name, String value) {
            super(name, value);
        }
    }

    /** The registered trackers (e.g. DebugTracker); each gets every tracked item. */
    public static final List<UsageTracker> trackers = new CopyOnWriteArrayList<>();

    /** Registers the tracker and starts its session. */
    public static void addTracker(UsageTracker tracker) {
        trackers.add(tracker);
        tracker.startSession(null);
    }

    public static void trackEvent(String name, Param... params) {
        // A null param is left out (a tariff opened without a provider passes none for it).
        params = Arrays.stream(params).filter(Objects::nonNull).toArray(Param[]::new);
        log("EVENT: ", name, params);
        for (UsageTracker tracker : trackers) tracker.trackEvent(new TrackingEntry(name, Arrays.asList(params)));
    }

    /** An event of a family: the '*' of the name stands for the member, e.g. a group id. */
    public static void trackEvent(String name, String member, Param... params) {
        trackEvent(name.replace("*", member), params);
    }

    public static void trackScreen(Context context, String name, Param... params) {
        log("SCREEN: ", name, params);
        for (UsageTracker tracker : trackers) tracker.trackScreen(new TrackingEntry(name, Arrays.asList(params)));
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
