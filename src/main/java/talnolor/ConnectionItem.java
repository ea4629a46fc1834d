package talnolor;

import de.talnolor.data.Location;

/**
 * A resolved tariff action: what to open ({@link TariffType} kind and target) for a connection or
 * location, with the fallback to try when it can't be opened ({@code next}).
 */
public class ConnectionItem {
    public Connection connection;
    public Location location;
    public TariffType kind;
    public String target;
    public String provider;
    public String tariffKey;
    /** Text of a link item (e.g. the additional info button). */
    public String title;
    public ConnectionItem next;
    public TariffDefinition tariffDefinition;
    public RequestParams requestParams;
    /** The tariff info box the item opens the tariffs of. */
    public RouteSection routeSection;

    public ConnectionItem() {
    }

    public ConnectionItem(Connection connection, Location location, TariffType kind, String target) {
        this(connection, location, kind, target, null, null);
    }

    public ConnectionItem(Connection connection, Location location, TariffType kind, String target, String provider, String tariffKey) {
        this.connection = connection;
        this.location = location;
        this.kind = kind;
        this.target = target;
        this.provider = provider;
        this.tariffKey = tariffKey;
    }
}
