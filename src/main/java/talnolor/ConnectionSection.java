/*
 * Interface for a section of connections that can also be used as LoadParams. It exposes the
 * section's items, count, loading and subscription state, and sort type. The with methods return a
 * section with a filter or a sort type applied.
 */
package talnolor;

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.data.TalnolorDataTypes.SubscriptionState;

public interface ConnectionSection extends LoadParams {
    ConnectionSection withFilter(Connection connection);

    SectionSettings getSettings();

    Connection getConnectionAt(int i);

    DateTime getRequest();

    boolean hasFilter();

    SotModeInfo getHistory();

    boolean isEmpty();

    int getCount();

    SubscriptionState getState();

    ConnectionRequestParams getSummary();

    ConnectionSection withSortType(ConnectionSortType sortType);

    boolean isLoading();

    String getLabel(Connection connection);

    ConnectionSortType getSortType();

    /**
     * No conversion is needed because every ConnectionSection already is a LoadParams.
     */
    default LoadParams asLoadParams() {
        return this;
    }

    boolean isSorted();
}
