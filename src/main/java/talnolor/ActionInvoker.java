/*
 * Runs one of two callbacks chosen by kind, using the target and argument fixed at construction
 * plus the value passed to invoke. Kind 0 pushes a section route into a walk section and asks the
 * details screen to refresh the adapter's connection, then returns Unit. Any other kind returns
 * the formatted departure time of a connection for a history item view.
 */
package talnolor;

import android.widget.TextView;

import de.talnolor.ui.history.view.ConnectionHistoryItemView;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.utils.StringUtils;

import kotlin.Unit;

public final class ActionInvoker implements ResultFunction {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ActionInvoker(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object arg) {
        // Each branch casts target, argument and arg to fixed types, so pairing a kind with
        // objects of other types ends in a ClassCastException.
        switch (kind) {
            case 0: {
                ConnectionDetailsAdapter connectionDetailsAdapter = (ConnectionDetailsAdapter) target;
                WalkSection walkSection = (WalkSection) argument;
                SectionRoute sectionData = (SectionRoute) arg;
                walkSection.setData(sectionData);
                // let the details screen show the updated connection
                ConnectionDetailsAdapter.DetailsListener listener = connectionDetailsAdapter.getDetailsListener();
                if (listener != null) {
                    Connection connection = connectionDetailsAdapter.getConnection();
                    // The listener must be the screen's adapter listener type to pass this cast.
                    // With no listener the refresh is skipped, but the section data has already
                    // been set.
                    ConnectionDetailsScreen screen = ((ConnectionDetailsScreen.AdapterDetailsListener) listener).getScreen();
                    screen.refreshConnection(connection);
                }
                return Unit.INSTANCE;
            }
            default: {
                ConnectionHistoryItemView connectionHistoryItemView = (ConnectionHistoryItemView) target;
                Connection connection = (Connection) argument;
                TextView textView = (TextView) arg;
                // Returns a formatted time string instead of Unit. The item view supplies only the
                // Context, and arg must still be a TextView to pass the cast above.
                return StringUtils.getStopTime(connectionHistoryItemView.getContext(), connection.getDepartureStop().departureTime, true);
            }
        }
    }
}
