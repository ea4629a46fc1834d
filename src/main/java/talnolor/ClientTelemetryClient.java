package talnolor;

import android.content.Context;

public final class ClientTelemetryClient extends ApiClient {
    public static final ApiDefinition API;

    static {
        // API is built once when the class loads and is shared by every client instance.
        ApiDefinition.ClientKey clientKey = new ApiDefinition.ClientKey<>();
        TelemetryClientBuilder clientBuilder = new TelemetryClientBuilder();
        API = new ApiDefinition<>("ClientTelemetry.API", clientBuilder, clientKey);
    }

    /** Builds a {@link ClientTelemetryClient}. */
    public ClientTelemetryClient(Context context) {
        super(context, API, TelemetryOptions.DEFAULT, ApiClient.Settings.DEFAULT);
    }

    /**
     * Sends the given client telemetry data.
     * @param clientTelemetryInfo The client telemetry.
     *
     * @return A Task that can be used to check if the request succeeded or failed.
     */
    public final ApiTask sendTelemetry(final ClientTelemetryData clientTelemetryInfo) {
        final ApiCall.Builder builder = new ApiCall.Builder<>();
        // The call declares the CLIENT_TELEMETRY feature as required.
        builder.features = new ApiFeature[]{TelemetryFeatures.CLIENT_TELEMETRY};
        builder.autoResolve = false;
        builder.call = new TelemetryRemoteCall(clientTelemetryInfo);
        // Submitted with type 2. The features and autoResolve values are passed again next to the
        // builder, and methodKey keeps whatever default it had.
        return submitCall(2, new BuiltApiCall(builder, builder.features, builder.autoResolve, builder.methodKey));
    }
}
