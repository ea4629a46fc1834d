/*
 * Resolves the locations of a request one after another before the request is passed on. start
 * takes the request's location map and walks its keys. For each key, resolveNext accepts the
 * location as it is, asks for the device position when the type is 98, or runs a location search;
 * each success comes back to onLocationResult, which stores the result and moves to the next key.
 * A search with several hits shows a choice screen and resumes when its result arrives. After the
 * last key the map goes back into the request and onFinished runs; a failure reports through
 * onResult and the walk stops there.
 */
package talnolor;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

import de.talnolor.app.AppConfig;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.utils.CurrentPositionResolver;
import de.talnolor.utils.ParcelUtilsKt;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocationResolver implements LocationResultListener, Runnable {

    /**
     * Container for the choice screen; the fragment constructor passes null.
     */
    public final NavigationTarget containerId;
    /**
     * Created in start over the map's keys, and resolveNext takes one key per step, so start must
     * run first.
     */
    public Iterator<String> keyIterator;
    public Location currentLocation;
    /**
     * Only values of keys that are already present are replaced, so the key set stays the same
     * while keyIterator walks it.
     */
    public Map<String, Location> locations;
    public String currentKey;
    public ComponentActivity activity;
    public final androidx.lifecycle.LifecycleOwner owner;
    public TalnolorViewNavigation navigator;
    public RequestParams request;
    public ResultCallback callback;

    /**
     * When set, start reports CANCELED at once, and resolveNext returns after taking its key
     * without resolving or finishing, so no callback follows.
     */
    public boolean cancelled = false;

    public androidx.activity.result.ActivityResultLauncher<String[]> permissionLauncher;

    public CurrentPositionResolver resolver;

    /** The resolver of the device's position while one runs. */
    public CurrentPositionResolver getPositionResolver() {
        return resolver;
    }

    public LocationResolver(ComponentActivity activity,
                            androidx.lifecycle.LifecycleOwner owner,
                            TalnolorViewNavigation navigation,
                            androidx.activity.result.ActivityResultLauncher<String[]> permissionLauncher,
                            RequestParams request,
                            ResultCallback callback,
                            NavigationTarget containerId) {
        this.activity = activity;
        this.owner = owner;
        this.navigator = navigation;
        this.permissionLauncher = permissionLauncher;
        this.containerId = containerId;

        this.callback = callback;
        this.request = request;
    }

    /**
     * Resolves a trip request of [fragment]'s screen: a location search asks in the activity's navigation, the
     * position permission through the screen's {@link BaseFragment#permissionsRequest}.
     */
    public LocationResolver(BaseFragment fragment, RequestParams request, ConnectionSearchCallback callback) {
        // The fragment serves as lifecycle owner, and each RequestParams is cast back to
        // ConnectionRequestParams for the callback, so the request must be of that type.
        this(fragment.requireActivity(), fragment, fragment.getNavigationHost(), fragment.permissionsRequest, request, new ResultCallback() {
            @Override
            public void onResult(RequestParams request, ErrorCode errorCode, Location location) {
                callback.onResult((ConnectionRequestParams) request, errorCode, location);
            }

            @Override
            public void onFinished(RequestParams request) {
                callback.onFinished((ConnectionRequestParams) request);
            }
        }, null);
    }

    public void finish() {
        callback.onFinished(request);
    }

    @Override
    public final void onLocationResult(Location foundLocation, int requestMode) {
        // A found location replaces the entry under the current key, is added to History, and the
        // walk continues.
        if (foundLocation != null) {
            locations.put(currentKey, foundLocation);
            History.add(foundLocation);
            resolveNext();
        } else {
            // 100 is the mode this class gives the position lookup, so a failed position reports
            // CURRENT_POSITION_UNKNOWN; any other missing result reports LOCATION_UNKNOWN with the
            // unresolved entry.
            callback.onResult(request, requestMode == 100 ? ErrorCode.CURRENT_POSITION_UNKNOWN : ErrorCode.LOCATION_UNKNOWN, locations.get(currentKey));
        }
    }

    public final void resolveNext() {
        if (keyIterator.hasNext()) {
            currentKey = keyIterator.next();
            currentLocation = locations.get(currentKey);

            if (cancelled)
                return;

            // the configuration may force a search for every location whose type is not 1
            boolean refineAll = AppConfig.getInstance().refineAllLocations() && currentLocation.getType() != 1;

            // type 98 is resolved through the current position
            if (!refineAll && currentLocation.getType() == 98) {
                // All dialogs are off except the location service one; this resolver is the
                // listener, and 100 is the mode that onLocationResult checks.
                resolver = new CurrentPositionResolver(activity, permissionLauncher, new LocationRequestHelper(activity), this, 100)
                        .setShowWaitDialog(false)
                        .setShowErrorDialog(false)
                        .setHandleLocationServiceError(true);
                resolver.startOnNewThread();

            } else if (!currentLocation.isToRefine() && !refineAll) {
                // No search is needed here, so the location is taken as it is, with mode 0.
                onLocationResult(currentLocation, 0);
            } else {

                LocationSearchQuery query = new LocationSearchQuery();

                query.location = currentLocation;

                LocationSearchTask verify = new LocationSearchTask(RequestContexts.fromContext(this.activity), query);
                verify.setListener(new ResolverListener());
                verify.start();
            }
        } else {
            // All keys are done, so the resolved map goes back into the request before onFinished.
            request.setLocations(locations);
            finish();
        }
    }

    public void start() {
        if (cancelled) {
            callback.onResult(request, ErrorCode.CANCELED, null);
            return;
        }

        locations = request.getLocations(0);
        // The map's key order decides the order in which the locations are resolved.
        keyIterator = locations.keySet().iterator();

        resolveNext();
    }

    /**
     * Turns search results into the next step: no hits or an error end with LOCATION_UNKNOWN, one
     * hit is taken directly, and several hits open a screen to choose from.
     */
    public final class ResolverListener implements LocationSearchListener {

        @Override
        public void onStart() {
        }

        @Override
        public void onLocationsFound(List<Location> locations) {
            if (locations.size() == 0) {
                callback.onResult(request, ErrorCode.LOCATION_UNKNOWN, currentLocation);
            } else if (locations.size() == 1) {
                onLocationResult(locations.get(0), 0);
            } else {
                Bundle extras = new Bundle();
                // This request carries the key that the result listener below waits on.
                extras.putSerializable("LocationSearch.LocationResult", new LocationResultRequest("requestValidator", 200));
                ParcelUtilsKt.putLocationList(extras, "LocationVerify.resultList", locations);
                LocationVerifyScreen screen = new LocationVerifyScreen();

                screen.setArguments(extras);

                // Resolution moves on to the next key once a result arrives under
                // "requestValidator". This key must match the one put into the extras above.
                // The activity hears it: the screen showing the choice ends the one underneath.
                FragmentResultManager.INSTANCE.setResultListener("requestValidator", activity, requestValidatorMseResult -> onLocationResult(ParcelUtilsKt.getLocation(requestValidatorMseResult, "LocationSearch.ResultLocation"), 0));
                navigator.showScreen(screen, containerId, 7);
            }
        }

        @Override
        public void onError(ErrorData error) {
            callback.onResult(request, ErrorCode.LOCATION_UNKNOWN, currentLocation);
        }

        @Override
        public void onCancel() {
            // A cancelled search reports CANCELED with the unresolved location, and the walk
            // stops.
            callback.onResult(request, ErrorCode.CANCELED, currentLocation);
        }
    }

    @Override
    public void run() {
        start();
    }

    /**
     * onResult carries an error code and ends the walk; onFinished comes only after every location
     * has been resolved.
     */
    public interface ResultCallback {

        void onResult(RequestParams request, ErrorCode errorCode, Location location);

        void onFinished(RequestParams request);
    }

    /** {@link ResultCallback} of a trip request. */
    public interface ConnectionSearchCallback {

        void onResult(ConnectionRequestParams request, ErrorCode errorCode, Location location);

        void onFinished(ConnectionRequestParams request);
    }


}
