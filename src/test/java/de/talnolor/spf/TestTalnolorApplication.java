package de.talnolor.spf;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The app as the tests run it (robolectric.properties names it): after each test the activities it
 * launched are closed. A test's app is new, but the app's stores and their live data live on in the
 * JVM; screens left running would go on observing them in the tests that follow (a planner screen
 * re-reads the option definition on each request change, dropping an option a later test offers).
 */
public class TestTalnolorApplication extends TalnolorApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        StartApp.closeLaunched();
    }
}
