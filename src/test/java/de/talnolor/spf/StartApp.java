package de.talnolor.spf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.sun.net.httpserver.HttpServer;

import de.talnolor.maps.NetworkMapService;
import de.talnolor.stubs.BookingServer;
import de.talnolor.stubs.CloudServer;
import de.talnolor.stubs.NewsFeedServer;
import de.talnolor.stubs.PushServer;
import de.talnolor.stubs.TimetableServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app:
 * `mvn -B -o -q test-compile exec:java -Dexec.mainClass=de.talnolor.spf.StartApp -Dexec.classpathScope=test`
 * (or `mvn -B -o test -Dtest=StartApp`, output in target/surefire-reports). Launches the manifest's launcher activity
 * under Robolectric with the stand-ins of stubs/ running (main only), writes a picture of the first screen to target/start-screen.png and prints
 * the screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Runs the start as a JUnit run (Robolectric needs its runner). */
    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // the stand-ins of stubs/ on one local port, each under its path; the settings' servers point there
        TimetableServer timetable = new TimetableServer().start();
        HttpServer shared = timetable.server();
        new CloudServer("talnolor-local").start(shared);
        new PushServer().start(shared);
        new NewsFeedServer().start(shared);
        new BookingServer().start(shared);
        System.setProperty("talnolor.port", String.valueOf(shared.getAddress().getPort()));
        System.exit(org.junit.runner.JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        File png = new File("target/start-screen.png");
        writePicture(activity, png);
        System.out.println("First screen: " + activity.getClass().getName() + ", picture " + png.getAbsolutePath());
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }

    /** The activities launched in the running test, closed when it ends. */
    private static final List<ActivityController<? extends Activity>> launched = new ArrayList<>();

    /** The launcher activity of the manifest, created, started and resumed. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = ApplicationProvider.getApplicationContext();
        return launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /**
     * The activity {@code intent} names (e.g. a shortcut's), created, started and resumed. As the platform would, a
     * bind of the app's bound service (the network maps') gets the binder of that service, created.
     */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Context app = ApplicationProvider.getApplicationContext();
        Shadows.shadowOf((android.app.Application) app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NetworkMapService.class), Robolectric.setupService(NetworkMapService.class).onBind(null));
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        launched.add(controller);
        return controller.setup().get();
    }

    /** Recreates {@code activity}, one {@code launch} started, as on a rotation; the new activity, resumed. */
    public static Activity recreate(Activity activity) {
        for (ActivityController<? extends Activity> controller : launched) {
            if (controller.get() == activity) {
                return controller.recreate().get();
            }
        }
        throw new IllegalArgumentException("not launched by StartApp: " + activity);
    }

    /**
     * A new activity of {@code activity}'s kind, one {@code launch} started, made from the state it saves, as after its
     * process ended (nothing else kept); created, started and resumed.
     */
    public static Activity restore(Activity activity) {
        for (ActivityController<? extends Activity> controller : launched) {
            if (controller.get() == activity) {
                android.os.Bundle state = new android.os.Bundle();
                controller.saveInstanceState(state);
                ActivityController<? extends Activity> restored = Robolectric.buildActivity(activity.getClass(), activity.getIntent());
                launched.add(restored);
                return restored.setup(state).get();
            }
        }
        throw new IllegalArgumentException("not launched by StartApp: " + activity);
    }

    /**
     * Closes (pauses, stops, destroys) the activities launched in the test that ends, last first, so
     * their screens stop observing the app's stores (TestTalnolorApplication calls it after each test).
     */
    public static void closeLaunched() {
        List<ActivityController<? extends Activity>> open = new ArrayList<>(launched);
        launched.clear();
        for (int i = open.size() - 1; i >= 0; i--) {
            open.get(i).close();
        }
    }

    public static void writePicture(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The texts of the shown text views in layout order; a shown view without text (a button with
     * an icon) gives its content description in brackets.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (!(view instanceof ViewGroup) && view.isShown() && view.getContentDescription() != null) {
            texts.add("[" + view.getContentDescription() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
