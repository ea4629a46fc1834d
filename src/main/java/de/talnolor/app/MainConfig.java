package de.talnolor.app;

import talnolor.AppConfig2;

/**
 * The configuration under its main name, with the enums its values take. The object is
 * {@link AppConfig2#instance}; {@code d} is the same object, read through its short getters.
 */
public final class MainConfig {
    public static final AppConfig2 instance = AppConfig2.instance, INSTANCE = instance, d = instance;

    public enum Mode { ONLINE, OFFLINE }

    public enum SearchMethod { ONLINE, OFFLINE }

    public enum SearchTrigger { MANUAL_ONLY }

    public enum IconStyle { PRODUCT_ICON, REAL_ICON }

    public enum OverviewSortLayoutMode { MENU, BUTTONS }

    public enum TariffLayoutMode { DEFAULT, SIMPLE }

    public enum TariffListMode { GROUPED, UNGROUPED }

    /** Where the tariff of a connection without one is loaded. */
    public enum TariffRefreshMode { CON_DETAILS, TARIFF_SCREEN }

    /** Ordinals matter: 0 and 2 use the HCI repository (2 after initJourneyBackend), 1 the default one. */
    public enum JourneyBackend { HCI, DEFAULT, HCI_INIT }
}
