package de.talnolor.spf;

import android.app.Application;

import talnolor.AppConfig2;

/**
 * The app: loads the configuration before any screen or startup task reads it.
 */
public class TalnolorApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig2.init(this);
        de.talnolor.utils.logger.RequestLogger.init(this);
        de.talnolor.tracking.Webbug.addTracker(new de.talnolor.tracking.DebugTracker(this));
    }
}
