/*
 * Fills the time views of a connection row from the stops at the ends of a section range. The
 * range comes from ConnectionUtil or, if that gives null, covers the whole connection. The
 * departure time may be hidden by a view-state override, and the 12-hour clock format widens both
 * time views. Info views show the whole connection's departure or arrival time when the range
 * stops short of that end.
 */
package talnolor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.spf.R;
import de.talnolor.utils.StringUtils;

/**
 * Binds the departure and arrival stop times of a connection.
 */
public final class StopTimeBinder extends ConnectionTimeBinderBase {
    public StopTimeBinder(Context context, ViewGroup viewGroup, Connection connection, ConnectionRequestParams connectionRequestParams) {
        super(context, viewGroup, connection, connectionRequestParams);
    }

    @Override
    public final void bind() {
        int[] sections = ConnectionUtil.getSectionRange(this.connection);
        if (sections == null) {
            int sectionCount = this.connection.getSectionCount() - 1;
            // For example, a connection with 4 sections and no range gives {0, 3}.
            sections = new int[]{0, sectionCount};
        }
        Stop fromStop = this.connection.getSection(sections[0]).getDepartureStop();
        Stop toStop = this.connection.getSection(sections[1]).getArrivalStop();
        // An override for the departure hides the time with INVISIBLE. The view then keeps its
        // space in the layout.
        if (this.viewState == null || this.viewState.departureOverride == null) {
            this.departureTimeView.setVisibility(View.VISIBLE);
            if (!AppConfigHolder.config.isTwentyFourHourFormat()) {
                // With a 12-hour clock, the view's minimum width is raised to the
                // haf_time_am_pm_width dimension. The arrival view below gets the same width
                // whether or not the departure is overridden.
                this.departureTimeView.setMinWidth((int) this.context.getResources().getDimension(R.dimen.haf_time_am_pm_width));
            }
            this.departureTimeView.setStop(fromStop, true);
        } else {
            this.departureTimeView.setVisibility(View.INVISIBLE);
        }
        if (!AppConfigHolder.config.isTwentyFourHourFormat()) {
            this.arrivalTimeView.setMinWidth((int) this.context.getResources().getDimension(R.dimen.haf_time_am_pm_width));
        }
        this.arrivalTimeView.setStop(toStop, false);
        // Shows the connection's overall departure time only if the range starts after the first
        // section. Otherwise the info view is GONE.
        if (this.showWalkInfos && !AppConfigHolder.config.getBoolean("DISABLE_CONNECTION_WALK_INFOS", false) && this.departureInfoView != null && sections[0] != 0) {
            int departureTime = this.connection.getDepartureStop().departureTime;
            this.departureInfoView.setText(StringUtils.getStopTime(this.context, departureTime, false));
            this.departureInfoView.setVisibility(View.VISIBLE);
        } else if (this.departureInfoView != null) {
            this.departureInfoView.setVisibility(View.GONE);
        }
        // The arrival info shows only when the range ends before the last section. For example, 4
        // sections with range {1, 2} show both info views, while {0, 3} hides both.
        if (this.showWalkInfos && !AppConfigHolder.config.getBoolean("DISABLE_CONNECTION_WALK_INFOS", false) && this.arrivalInfoView != null && sections[1] != this.connection.getSectionCount() - 1) {
            int arrivalTime = this.connection.getArrivalStop().arrivalTime;
            this.arrivalInfoView.setText(StringUtils.getStopTime(this.context, arrivalTime, false));
            this.arrivalInfoView.setVisibility(View.VISIBLE);
        } else if (this.arrivalInfoView != null) {
            this.arrivalInfoView.setVisibility(View.GONE);
        }
    }
}
