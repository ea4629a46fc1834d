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
        // The cloud session is read from this app's store (under test CloudManager outlives an app).
        talnolor.CloudManager.INSTANCE.setInitialized(false);
        try {
            talnolor.CloudManager.INSTANCE.init(this);
        } catch (talnolor.CloudNotReadyException e) {
            // not reached: set back just before
        }
        de.talnolor.tracking.Webbug.addTracker(new de.talnolor.tracking.DebugTracker(this));
    }
}
