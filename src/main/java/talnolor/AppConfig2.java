package talnolor;

import android.content.Context;
import android.text.format.DateFormat;

import de.talnolor.app.MainConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The app's one configuration. The code reads it under many names (MainConfig, AppConfig, IConfig,
 * ConfigAccessor, ConfigManager, GlobalConfig, FeatureConfig, FeatureSettings, AppConfigHolder and
 * the static fields below); all of them are this one object.
 * <p>
 * A value is the code's default (the second argument at the call site, or the default named in the
 * member below) unless res/raw/talnolor_config.properties sets the key; that file holds only the keys
 * whose value differs from the default.
 * <p>
 * Initialise it once with {@code AppConfig2.init(context)}: the Application does so first in onCreate,
 * tests do the same with the Robolectric application. Before that every key gives its default.
 * Classes that read keys in static initialisers (BaseUrlConfig, PushEntryUpdater, ...) keep what they
 * read when they load, so init comes first.
 * <p>
 * Server addresses in the file point at the stand-ins on this machine, {@code http://localhost:8080/...}.
 * When the system property {@code talnolor.port} is set, init puts its value in place of that port:
 * a test sets it before init, the start passes {@code -Dtalnolor.port=...}.
 */
public final class AppConfig2 {
    public static final AppConfig2 instance = new AppConfig2(), config = instance, current = instance,
            INSTANCE = instance, settings = instance, properties = instance;

    /** The application context, set by init. */
    public Context context;
    private final Properties values = new Properties();

    /** Loads the settings file through the context's resources; calling it again reloads. */
    public static void init(Context context) {
        instance.context = context.getApplicationContext();
        Properties values = instance.values;
        values.clear();
        try (InputStream in = context.getResources().openRawResource(de.talnolor.spf.R.raw.talnolor_config)) {
            values.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String key : values.stringPropertyNames()) {
            values.setProperty(key, local(values.getProperty(key)));
        }
    }

    /** The address {@code url} with the port of {@code talnolor.port}, when set, in place of localhost's 8080. */
    public static String local(String url) {
        String port = System.getProperty("talnolor.port");
        return port == null ? url : url.replace("localhost:8080", "localhost:" + port);
    }

    // Generic getters: a key that is absent gives the default.

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    /** Null when the key is absent. */
    public String getString(String key) {
        return values.getProperty(key);
    }

    public String getOptionalString(String key) {
        return getString(key);
    }

    public String getString(String key, String def) {
        return values.getProperty(key, def);
    }

    /** Only "true" (any case) is true. */
    public boolean getBoolean(String key, boolean def) {
        String value = getString(key);
        return value == null ? def : Boolean.parseBoolean(value.trim());
    }

    /** A value that is no number gives the default. */
    public int getInt(String key, int def) {
        String value = getString(key);
        try {
            return value == null ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The value split at commas; an empty value gives an empty array. */
    public String[] getStringArray(String key, String def) {
        String value = getString(key, def).trim();
        return value.isEmpty() ? new String[0] : value.split("\\s*,\\s*");
    }

    public List<String> getStringList(String key, String def) {
        return Arrays.asList(getStringArray(key, def));
    }

    /** The constant of def's type named by the value; an unknown name gives the default. */
    public <E extends Enum<E>> E getEnum(String key, E def) {
        String value = getString(key);
        try {
            return value == null ? def : Enum.valueOf(def.getDeclaringClass(), value.trim());
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    /** Short name of getBoolean, read as MainConfig.d. */
    public boolean b(String key, boolean def) {
        return getBoolean(key, def);
    }

    /**
     * The params whose options a request's options are described against (an option that differs
     * from its base is listed). No option profile is configured here, so there is none: each option
     * is compared with its own default.
     */
    public RequestParams getBaseParams(RequestParams params) {
        return null;
    }

    /** Read as AppConfig.instance.properties. */
    public AppConfig2 getProperties() {
        return this;
    }

    // Named members, each a key with its default.

    public MainConfig.Mode getMode() {
        return getEnum("MODE", MainConfig.Mode.ONLINE);
    }

    public MainConfig.SearchMethod getSearchMethod() {
        return getEnum("SEARCH_METHOD", MainConfig.SearchMethod.ONLINE);
    }

    public MainConfig.IconStyle getIconStyle() {
        return getEnum("ICON_STYLE", MainConfig.IconStyle.PRODUCT_ICON);
    }

    public MainConfig.TariffLayoutMode getTariffLayoutMode() {
        return getEnum("TARIFF_LAYOUT_MODE", MainConfig.TariffLayoutMode.DEFAULT);
    }

    public MainConfig.TariffRefreshMode tariffRefreshMode() {
        return getEnum("TARIFF_REFRESH_MODE", MainConfig.TariffRefreshMode.CON_DETAILS);
    }

    /** The matching-journey backend; MatchingJourneyViewModel picks its repository by ordinal. */
    public MainConfig.JourneyBackend getJourneyBackend() {
        return getEnum("JOURNEY_BACKEND", MainConfig.JourneyBackend.HCI);
    }

    /** Backend HCI_INIT needs nothing set up beyond the HCI backend here. */
    public void initJourneyBackend() {
    }

    /** Journey details reload their stops. */
    public boolean isRefreshEnabled() {
        return getBoolean("REFRESH_ENABLED", true);
    }

    /** The connection overview has a refresh menu item. */
    public boolean isRefreshMenuEnabled() {
        return getBoolean("REFRESH_MENU_ENABLED", true);
    }

    public boolean isTakeAsDepartureEnabled() {
        return getBoolean("TAKE_AS_DEPARTURE_ENABLED", true);
    }

    public boolean hideTakeLocationAsStart() {
        return getBoolean("HIDE_TAKE_LOCATION_AS_START", false);
    }

    public boolean isSwipeRefreshEnabled() {
        return getBoolean("SWIPE_REFRESH_ENABLED", true);
    }

    public boolean isSwipeRefreshAlwaysEnabled() {
        return getBoolean("SWIPE_REFRESH_ALWAYS_ENABLED", false);
    }

    /** PUSH_MODE is a bit set of the push kinds offered (1, 2); any shared bit counts. */
    public boolean hasPushMode(int mode) {
        return (getInt("PUSH_MODE", 3) & mode) != 0;
    }

    public boolean isPushEnabled(int mode) {
        return hasPushMode(mode);
    }

    public boolean isPushFeatureEnabled(int mode) {
        return hasPushMode(mode);
    }

    public boolean isPushButtonKeptAvailable() {
        return getBoolean("PUSH_BUTTON_KEPT_AVAILABLE", false);
    }

    public boolean isSavedConnectionsEnabled() {
        return getBoolean("SAVED_CONNECTIONS_ENABLED", true);
    }

    /** 1 keeps the cached product filter; any other mode asks the server for its config. */
    public int getConfigMode() {
        return getInt("CONFIG_MODE", 0);
    }

    /** 2 shows the connection groups as toggle views. */
    public int getConnectionGroupMode() {
        return getInt("CONNECTION_GROUP_MODE", 1);
    }

    public boolean isTakeMeThereEnabled() {
        return getBoolean("TAKEMETHERE_ENABLED", true);
    }

    /** 2 shows the take-me-there bar on the connection request screen. */
    public int getTakeMeThereMode() {
        return getInt("TAKEMETHERE_MODE", 2);
    }

    /** 1 drop-down handle in the quick-input panel, 2 in the request header, 3 none. */
    public int getDropDownMode() {
        return getInt("CONNECTION_REQUEST_DROP_DOWN_MODE", 3);
    }

    /** More than one via gets numbered titles. */
    public int getViaCount() {
        return getInt("VIA_COUNT", 1);
    }

    public boolean isRestrictedMode() {
        return getBoolean("RESTRICTED_MODE", false);
    }

    public boolean isListEnabled() {
        return getBoolean("LIST_ENABLED", true);
    }

    public boolean showWhenEmpty() {
        return getBoolean("LIST_SHOW_WHEN_EMPTY", false);
    }

    /** The station table can show several stations' departures at once. */
    public boolean isMultiStationDepartureEnabled() {
        return getBoolean("MULTI_STATION_DEPARTURE", false);
    }

    public boolean isMultiDepartureEnabled() {
        return isMultiStationDepartureEnabled();
    }

    public boolean hideRequestOptions() {
        return getBoolean("HIDE_REQUEST_OPTIONS", false);
    }

    /** The app offers no trip planning: no connection request from locations and maps. */
    public boolean isConnectionRequestDisabled() {
        return getBoolean("CONNECTION_REQUEST_DISABLED", false);
    }

    public boolean isTripPlanningDisabled() {
        return isConnectionRequestDisabled();
    }

    public boolean isStationTableForAllTypes() {
        return getBoolean("STATION_TABLE_FOR_ALL_TYPES", false);
    }

    /** Every location is searched again on the server, not only the unresolved ones. */
    public boolean refineAllLocations() {
        return getBoolean("REFINE_ALL_LOCATIONS", false);
    }

    /** The map shows markers only for stops with an arrival or departure time. */
    public boolean shouldLimitStopMarkers() {
        return getBoolean("MAP_LIMIT_STOP_MARKERS", false);
    }

    /** Counting a section's stops, only those with an arrival or departure time count. */
    public boolean stopFilter() {
        return getBoolean("STOP_FILTER_TIMED_ONLY", false);
    }

    /** The device's clock setting. */
    public boolean isTwentyFourHourFormat() {
        return DateFormat.is24HourFormat(context);
    }

    /** Ticket shop per provider: each key TICKETING_WEB_SHOP_URL_&lt;provider&gt; holds its shop URL. */
    public Map<String, String> webShopUrls() {
        String prefix = "TICKETING_WEB_SHOP_URL_";
        Map<String, String> shops = new HashMap<>();
        for (String key : values.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                shops.put(key.substring(prefix.length()), values.getProperty(key));
            }
        }
        return shops;
    }
}
