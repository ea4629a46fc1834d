/*
 * Supplies a new CreationContextFactory on every get call. It combines the application context
 * from the given provider with two fixed clock sources from the time module.
 */
package talnolor;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.CreationContextFactory;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory;
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory;

public final class LocationSettingsFactory implements Factory {
    public final ValueProvider<Context> contextProvider;

    public final ValueProvider<Clock> timeProvider;

    public final ValueProvider<Clock> clockProvider;

    public LocationSettingsFactory(ApplicationContextProvider applicationContextProvider) {
        // Only the context comes from the caller; the two clocks are the time module's singleton
        // factories, an event clock and an uptime clock.
        TimeModule_EventClockFactory timeSourceProvider = TimeModule_EventClockFactory.InstanceHolder.INSTANCE;
        TimeModule_UptimeClockFactory clockSourceProvider = TimeModule_UptimeClockFactory.InstanceHolder.INSTANCE;
        this.contextProvider = applicationContextProvider;
        this.timeProvider = timeSourceProvider;
        this.clockProvider = clockSourceProvider;
    }

    @Override
    public final Object get() {
        // The event clock is passed before the uptime clock; swapping the two fields would swap
        // which clock fills each constructor slot.
        return new CreationContextFactory(this.contextProvider.get(), this.timeProvider.get(), this.clockProvider.get());
    }
}
