package talnolor;

import android.content.Context;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.service.zam;
import com.google.android.gms.common.internal.service.zan;
import com.google.android.gms.internal.base.zaf;
import com.google.android.gms.tasks.Task;

public final class ClientTelemetryClient extends GoogleApi {
    public static final Api API;

    static {
        // API is built once when the class loads and is shared by every client instance.
        Api.ClientKey clientKey = new Api.ClientKey<>();
        zan clientBuilder = new zan();
        API = new Api<>("ClientTelemetry.API", clientBuilder, clientKey);
    }

    /** Builds a {@link ClientTelemetryClient}. */
    public ClientTelemetryClient(Context context) {
        super(context, API, TelemetryOptions.DEFAULT, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    /**
     * Sends the given client telemetry data.
     * @param clientTelemetryInfo The client telemetry.
     *
     * @return A Task that can be used to check if the request succeeded or failed.
     */
    public final Task sendTelemetry(final TelemetryData clientTelemetryInfo) {
        final TaskApiCall.Builder builder = new TaskApiCall.Builder<>();
        // The call declares the CLIENT_TELEMETRY feature as required.
        builder.features = new Feature[]{zaf.zaa};
        builder.autoResolve = false;
        builder.call = new zam(clientTelemetryInfo);
        // Submitted with type 2. The features and autoResolve values are passed again next to the
        // builder, and methodKey keeps whatever default it had.
        return submitCall(2, new BuiltApiCall(builder, builder.features, builder.autoResolve, builder.methodKey));
    }
}
