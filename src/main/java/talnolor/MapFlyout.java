package talnolor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import de.talnolor.data.TalnolorDataTypes;

/**
 * A flyout over the map for one thing on it (a journey, a location ...): a header, and optionally a
 * button bar, content and a fragment. The map shows it while MapViewModel.flyoutState holds it;
 * while shown it observes the map through a FlyoutLifecycleOwner, and closing it deactivates it.
 */
public abstract class MapFlyout {
    private final Context context;

    public MapFlyout(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract TalnolorDataTypes.FlyoutType getFlyoutType();

    /** The flyout's type by name, as tracking reports it. */
    public String getType() {
        return getFlyoutType().name();
    }

    public abstract View getHeaderView();

    public View getButtonBarView() {
        return null;
    }

    /** The content under the header, null when there is none. */
    public View getContentView(ViewGroup container) {
        return null;
    }

    /** Whether a divider separates the header from the content. */
    public boolean isDividerVisible() {
        return false;
    }

    public Fragment getFragment() {
        return null;
    }

    /** The flyout is shown; what it observes is bound to [owner], which ends when it closes. */
    public void observeLifecycle(FlyoutLifecycleOwner owner) {
    }

    /** The flyout closes; with notifyMap the map is told. */
    public void deactivate(boolean animated, boolean notifyMap) {
    }

    /** Shows the current state again (the map calls it while the flyout is shown). */
    public void refresh() {
    }
}
