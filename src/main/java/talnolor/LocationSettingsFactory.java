package talnolor;

import android.content.Context;

public final class LocationSettingsFactory implements ProviderFactory {
    public final ValueProvider<Context> contextProvider;

    public final ValueProvider<TimeSource> timeProvider;

    public final ValueProvider<TimeSource> clockProvider;

    /**
     * The time and clock providers are fixed singletons. Only the context provider comes from the
     * caller.
     */
    public LocationSettingsFactory(ApplicationContextProvider applicationContextProvider) {
        TimeSourceProvider timeSourceProvider = TimeSourceProvider.InstanceHolder.INSTANCE;
        ClockSourceProvider clockSourceProvider = ClockSourceProvider.InstanceHolder.INSTANCE;
        this.contextProvider = applicationContextProvider;
        this.timeProvider = timeSourceProvider;
        this.clockProvider = clockSourceProvider;
    }

    @Override
    public final Object get() {
        return new LocationSettings(this.contextProvider.get(), this.timeProvider.get(), this.clockProvider.get());
    }
}
