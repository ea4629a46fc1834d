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
    private Runnable changeListener;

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

    /** The bar under the content; by default the footer. */
    public View getButtonBarView() {
        return getFooterView();
    }

    public View getFooterView() {
        return null;
    }

    /** The content under the header, null when there is none; by default the expanded view. */
    public View getContentView(ViewGroup container) {
        return getExpandedView(container);
    }

    public View getExpandedView(ViewGroup container) {
        return null;
    }

    public boolean hasExpandedContent() {
        return false;
    }

    public boolean isExpandable() {
        return false;
    }

    /** Whether a divider separates the header from the content. */
    public boolean isDividerVisible() {
        return false;
    }

    public Fragment getFragment() {
        return getExpandedFragment();
    }

    public Fragment getExpandedFragment() {
        return null;
    }

    /** The map shows the flyout / takes it away. */
    public void onShow() {
    }

    public void onHide() {
    }

    /** The map that shows the flyout lays its views out again when told their content changed. */
    public void setChangeListener(Runnable listener) {
        changeListener = listener;
    }

    public void notifyHeaderChanged() {
        if (changeListener != null) {
            changeListener.run();
        }
    }

    public void notifyExpandedContentChanged() {
        notifyHeaderChanged();
    }

    /** Joins the flyout to the map [host] showing it again: its changes lay it out there anew. */
    public void registerHost(de.talnolor.map.screen.MapScreen host) {
        setChangeListener(() -> host.layoutFlyout(this));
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
