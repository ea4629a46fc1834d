package de.talnolor.app;

import talnolor.AppConfig2;

/** The configuration as Java code in this package reads it. */
public final class AppConfig {
    public static AppConfig2 getInstance() {
        return AppConfig2.instance;
    }
}
