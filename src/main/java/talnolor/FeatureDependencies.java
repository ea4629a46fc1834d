package talnolor;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Bundle of dependencies for a host feature. Each field is final and set once by the constructor.
 */
public final class FeatureDependencies implements HostFeature.Dependencies {

    @NonNull
    public final Activity activity;

    @NonNull
    public final SettingsStore settingsStore;

    @NonNull
    public final Connection tracker;

    @NonNull
    public final ConnectionRequestParams navigator;

    public FeatureDependencies(HostActivity activity, @NonNull final DefaultSettingsStore settingsStore, @NonNull final Connection tracker, @NonNull final ConnectionRequestParams navigator) {
        this.activity = activity;
        this.settingsStore = settingsStore;
        this.tracker = tracker;
        this.navigator = navigator;
    }
}
