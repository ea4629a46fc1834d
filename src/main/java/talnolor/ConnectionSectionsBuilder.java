package talnolor;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.utils.PerlUpdater;
import de.talnolor.utils.StringUtils;

/**
 * Builds the rows of a connection's details section by section (the change dispatcher, kind 15, drives it):
 * a stop row before and after each ride, the ride or individual section as an ExpandView, a change row between
 * two rides. {@link #publish} puts the rows into {@link #container}.
 */
public final class ConnectionSectionsBuilder {
    public final Context context;
    public final ConnectionDetailsScreen screen;
    public final LinearLayout container;
    /** The connection the rows show; the dispatcher sets it before it builds. */
    public Connection connection;
    public final PerlUpdater perlView = new PerlUpdater();
    public final List<View> views = new ArrayList<>();
    public boolean showDividers;
    /** The routes of individual sections are loaded when their route is opened. */
    public boolean loadRoutes = true;
    /** The perls are coloured by their sections. */
    public boolean recolor = true;
    /** The request's options, for the individual sections' texts. */
    public Object options;

    public ConnectionSectionsBuilder(ConnectionDetailsScreen screen, LinearLayout container) {
        this.screen = screen;
        this.context = screen.requireContext();
        this.container = container;
    }

    /** Individual sections of no time (a walk within a station) show only with SHOW_HIDDEN_FOOTWALKS. */
    public static boolean isVisible(Section section) {
        return section.getDuration() > 0 || AppConfig2.instance.getBoolean("SHOW_HIDDEN_FOOTWALKS", false);
    }

    /** The departure row of section i. */
    public void addHeader(List<View> views, Section section, int i) {
        views.add(stopRow(section.getDepartureStop(), true));
    }

    /** The arrival row of section i. */
    public void addFooter(List<View> views, Section section, int i) {
        views.add(stopRow(section.getArrivalStop(), false));
    }

    /** A change line goes between two rides. */
    public boolean needsChangeLine(int i) {
        return i + 1 < connection.getSectionCount() && connection.getSection(i) instanceof ConnectionPartSection
                && connection.getSection(i + 1) instanceof ConnectionPartSection;
    }

    public Section previousSection(int i) {
        return i > 0 ? connection.getSection(i - 1) : null;
    }

    /** Shows the built rows in place of the old ones. */
    public void publish() {
        container.removeAllViews();
        for (View view : views) {
            if (view.getParent() == null) {
                container.addView(view);
            }
        }
    }

    private View stopRow(Stop stop, boolean departure) {
        TextView row = new TextView(context);
        int time = departure && stop.departureTime >= 0 ? stop.departureTime : stop.arrivalTime;
        row.setText(StringUtils.getStopTime(context, time, true) + "  " + stop.location.getName());
        row.setTag(stop);
        return row;
    }

    /** A tap on a section's header shows that section of the connection on the map. */
    public final class SectionClickListener implements View.OnClickListener {
        public final Connection connection;
        public final int index;

        public SectionClickListener(Connection connection, int index) {
            this.connection = connection;
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            showOnMap(connection.getSection(index));
        }
    }

    /** The map preview of an individual section opens the map on its route. */
    public final class MapPreviewClickListener implements View.OnClickListener {
        public final Section section;

        public MapPreviewClickListener(Section section) {
            this.section = section;
        }

        @Override
        public void onClick(View view) {
            showOnMap(section);
        }
    }

    private void showOnMap(Section section) {
        de.talnolor.map.screen.MapScreen mapScreen = ConnectionDetailsScreen.createMapScreen(section, screen.getTitle());
        MapViewModel viewModel = MapViewModel.Companion.forScreen(screen.requireActivity(), mapScreen, null);
        viewModel.showConnection(connection);
        viewModel.zoom(section, false);
        screen.showFragment(mapScreen);
    }
}
