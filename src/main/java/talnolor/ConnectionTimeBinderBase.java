package talnolor;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.spf.R;
import de.talnolor.ui.view.StopTimeView;

/**
 * Binds the times of a connection into a connection row ({@link #viewGroup}): the departure and arrival time views
 * and the two info views that show the connection's overall departure and arrival beside them (the walk infos).
 * The views are the row's own (ids text_connection_departure_time ...); a row without info views leaves them null.
 */
public abstract class ConnectionTimeBinderBase {
    /** What a row shows in place of its times: with a departure override the departure time keeps its space, empty. */
    public static class ViewState {
        public CharSequence departureOverride;
    }

    protected final Context context;
    protected final ViewGroup viewGroup;
    protected final Connection connection;
    protected final ConnectionRequestParams requestParams;
    /** Null: the row shows all its times. */
    protected ViewState viewState;
    protected final StopTimeView departureTimeView;
    protected final StopTimeView arrivalTimeView;
    protected final TextView departureInfoView;
    protected final TextView arrivalInfoView;
    /** Whether the walk infos may show (DISABLE_CONNECTION_WALK_INFOS can still turn them off). */
    protected boolean showWalkInfos = true;

    protected ConnectionTimeBinderBase(Context context, ViewGroup viewGroup, Connection connection, ConnectionRequestParams requestParams) {
        this.context = context;
        this.viewGroup = viewGroup;
        this.connection = connection;
        this.requestParams = requestParams;
        this.departureTimeView = viewGroup.findViewById(R.id.text_connection_departure_time);
        this.arrivalTimeView = viewGroup.findViewById(R.id.text_connection_arrival_time);
        this.departureInfoView = viewGroup.findViewById(R.id.text_connection_departure_info);
        this.arrivalInfoView = viewGroup.findViewById(R.id.text_connection_arrival_info);
    }

    /** Shows the connection's times in the views. */
    public abstract void bind();
}
