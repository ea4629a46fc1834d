package talnolor;

public final class LocationApiHolder {
    /**
     * Shared descriptor pairing the location client builder with its client key.
     */
    public static final ApiDescriptor<ApiDescriptor.Options.NoOptions> API = new ApiDescriptor<>("LocationServices.API", new LocationClientBuilder(), new ApiDescriptor.ClientKey());
}
