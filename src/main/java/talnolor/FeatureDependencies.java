/*
 * Holds the activity, navigation, connection and request parameters that a HostFeature receives as
 * its Dependencies. The constructor accepts the narrower HostActivity and DefaultFeatureNavigation
 * but stores them under the wider field types. Every field is final and set once.
 */
package talnolor;

import android.app.Activity;

import androidx.annotation.NonNull;

public final class FeatureDependencies implements HostFeature.Dependencies {

    @NonNull
    public final Activity activity;

    @NonNull
    public final FeatureNavigation navigation;

    @NonNull
    public final Connection connection;

    @NonNull
    public final ConnectionRequestParams requestParams;

    public FeatureDependencies(HostActivity activity, @NonNull final DefaultFeatureNavigation navigation, @NonNull final Connection connection, @NonNull final ConnectionRequestParams requestParams) {
        this.activity = activity;
        this.navigation = navigation;
        this.connection = connection;
        this.requestParams = requestParams;
    }
}
