/*
 * Derives six MediatorLiveData views from one EventLiveData through ScopeUtils.map, each with its
 * own function object, and adds two empty EventLiveData flags.
 */
package talnolor;

import androidx.lifecycle.MediatorLiveData;

/**
 * Holds the derived view states of a {@link StateViewModel}.
 */
public final class ViewStateHolder {
    public final EventLiveData<Boolean> enabledState;
    public final EventLiveData<Boolean> busyState;

    public final MediatorLiveData title;

    public final MediatorLiveData subtitle;

    public final MediatorLiveData visible;

    public final MediatorLiveData enabled;

    public final MediatorLiveData loading;

    public final MediatorLiveData error;

    public ViewStateHolder(EventLiveData eventLiveData, final StateViewModel viewModel) {
        title = ScopeUtils.map(eventLiveData, new TitleFunction(1, viewModel));
        subtitle = ScopeUtils.map(eventLiveData, new SubtitleFunction(0, viewModel));
        // VisibilityFunction and EnabledFunction receive this while enabledState and busyState are
        // still null, because those two fields are assigned last.
        visible = ScopeUtils.map(eventLiveData, new VisibilityFunction(0, this));
        enabled = ScopeUtils.map(eventLiveData, new EnabledFunction(0, this, viewModel));
        loading = ScopeUtils.map(eventLiveData, new LoadingFunction(2));
        error = ScopeUtils.map(eventLiveData, new ErrorFunction(3, viewModel));
        enabledState = new EventLiveData<>();
        busyState = new EventLiveData<>();
    }
}
