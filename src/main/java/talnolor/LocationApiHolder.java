/*
 * Holds one static Api built from the name "LocationServices.API", a LocationClientBuilder and a
 * new client key.
 */
package talnolor;

import com.google.android.gms.common.api.Api;

public final class LocationApiHolder {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API", new LocationClientBuilder(), new Api.ClientKey());
}
