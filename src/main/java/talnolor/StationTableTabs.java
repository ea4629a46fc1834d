/*
 * Holds the settings of a date, time and departure/arrival selector for a station table, copied
 * from a Builder that must supply a non-null proxy. Date changes go through the proxy and activity
 * changes through stateHolder, and each change ends in updateUi, which posts a MultiRunnable
 * through AppUtils.runOnUiThread. The inner OptionsClickListener opens a DateTimeDialog set up
 * from the proxy's date, the holder's active state and the showDate and showTime flags.
 */
package talnolor;

import android.content.Context;
import android.view.View;

import de.talnolor.ui.view.DateTimeButton;
import de.talnolor.utils.AppUtils;

public final class StationTableTabs {
    public final Context context;
    public DateTimeButton dateTimeButton;
    public final boolean expanded;
    public final FilterOptions filter;
    public final DateTimeProxy proxy;
    public final BaseFragment screen;
    public boolean showDate = true;
    public boolean showTime = true;
    public final DateTimeProxy stateHolder;

    /**
     * Only context is copied before the proxy check, and a null proxy throws
     * IllegalArgumentException. updateUi runs last, so the first redraw sees every field set.
     */
    public StationTableTabs(Builder builder) {
        this.context = builder.context;
        DateTimeProxy proxy = builder.proxy;

        if (proxy != null) {
            screen = builder.screen;
            this.proxy = proxy;
            stateHolder = builder.stateHolder;
            expanded = builder.expanded;
            filter = builder.filter;
            updateUi();
        } else {
            throw new IllegalArgumentException("no null proxy allowed");
        }
    }

    /** Which of the departures and arrivals tabs the screen offers (config STATION_TABLE_TABS). */
    public boolean departureEnabled = true;
    public boolean arrivalEnabled = true;

    /** Shows the request's current date, time and departure/arrival choice again. */
    public final void refresh() {
        updateUi();
    }

    /** Clearing the input takes the request back to now and departures. */
    public final void reset() {
        stateHolder.setActive(true);
        setDate(null);
    }

    public final void update() {
        updateUi();
    }

    public final void updateUi() {
        // Goes through AppUtils.runOnUiThread so the view work is done on the UI thread whichever
        // thread called.
        AppUtils.runOnUiThread(new MultiRunnable(10, this));
    }

    public final void refreshState() {
        // Acts only when the holder is inactive, so repeated calls post no extra UI updates.
        if (!stateHolder.isActive()) {
            stateHolder.setActive(true);
            updateUi();
        }
    }

    public final void setDate(DateTime date) {
        // With REQUEST_NOW_SETS_NOW_MODE true (the default when the key is absent), null is passed
        // on to the proxy. With it false, a fresh DateTime() is passed in place of null.
        if (date == null && !ConfigAccessor.config.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            proxy.setDate(new DateTime());
        } else {
            proxy.setDate(date);
        }
        updateUi();
    }

    /**
     * Collects the constructor's inputs. proxy must be set before building, while filter and
     * expanded keep their defaults of null and false.
     */
    public static final class Builder {
        public final Context context;
        public FilterOptions filter = null;
        public boolean expanded = false;
        public DateTimeProxy proxy;
        public BaseFragment screen;
        /** The request screen's compact style (REQUEST_COMPACT_STYLE). */
        public boolean compactStyle;
        public DateTimeProxy stateHolder;

        public Builder(Context context) {
            this.context = context;
        }
    }

    public final class OptionsClickListener implements View.OnClickListener {
        /** The tabs whose dialog this listener opens. */
        public StationTableTabs tabs() {
            return StationTableTabs.this;
        }

        @Override
        public final void onClick(View view) {
            // The dialog opens on the proxy's current date and the holder's active flag, and its
            // callback is a CallbackAdapter wrapping this listener.
            DateTimeDialog optionsDialog = new DateTimeDialog(context, new CallbackAdapter(9, this), proxy.getDate(), stateHolder.isActive());
            boolean showDate = StationTableTabs.this.showDate;
            boolean showTime = StationTableTabs.this.showTime;
            // The outer object's flags are copied onto the dialog before prepare and show are
            // called.
            optionsDialog.showDate = showDate;
            optionsDialog.showTime = showTime;
            optionsDialog.prepare();
            optionsDialog.show();
        }
    }
}
