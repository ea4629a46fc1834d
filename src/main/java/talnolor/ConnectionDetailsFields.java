package talnolor;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * The connection details screen's state and views as its dispatchers read and set them (the change
 * dispatcher, kind 15, shows a connection through them). Views are null where the screen's layout has none:
 * the swipe header (tabs, pager with one page a connection of the result) and the single header.
 */
public abstract class ConnectionDetailsFields extends BaseFragment {
    /** When the shown result was asked for (ms since 1970); taken once. */
    public Long requestTimestamp;
    /** The result the shown connection came from, with its request. */
    public final ResultHolder resultHolder = new ResultHolder();
    /** Builds the sections' rows; null while the screen has no view. */
    public ConnectionDetailsAdapter sectionsBuilder;
    public View contentLayout;
    /** Fetches what the shown connection's screens need before they are opened; the connection it holds. */
    public ConnectionPreFetcher preFetcher;
    public Connection prefetchedConnection;
    /** The shown connection is computed again when it is shown (while online). */
    public Boolean autoUpdate = false;
    public TabLayout headerTabs;
    public ViewPager headerPager;
    public ConnectionHeaderAdapter headerAdapter;
    /** The pager lists the result's connections last first. */
    public boolean reversed;
    public ConnectionHeaderView connectionHeader;

    /** The single header ({@link #connectionHeader}) as the details' dispatchers name it. */
    public ConnectionHeaderView getHeaderView() {
        return connectionHeader;
    }
    /** Tells accessibility services that a connection has loaded. */
    public View announcementView;
    /** A ride to scroll to once the connection is shown. */
    public ConnectionPartSection pendingSection;

    public static final class ResultHolder {
        public ConnectionResult result;
        public ConnectionRequestParams requestParams;
    }
}
