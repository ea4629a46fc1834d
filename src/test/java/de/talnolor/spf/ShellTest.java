/*
 * Drives the app's launcher activity under Robolectric through StartApp and checks the shell: the
 * first screen's title and drawer button, drawer entries that open web screens at local URLs, the
 * QR entry's camera request, and a restore from saved state. Each test launches its own activity.
 * The helpers click a drawer row by its visible text, read the active web screen's last loaded URL
 * through its shadow, and step the drawer's slide until it rests.
 */
package de.talnolor.spf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import de.talnolor.app.menu.NavigationAction;
import de.talnolor.app.menu.NavigationActionProvider;

import talnolor.AppConfig2;
import talnolor.BaseFragment;
import talnolor.NavigationActivity;
import talnolor.Refreshable;
import talnolor.TaggedNavigation;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The app shell: start, drawer and navigation to a web view screen. */
@RunWith(RobolectricTestRunner.class)
// A screen tall enough for every drawer entry.
@Config(qualifiers = "h1200dp")
public class ShellTest {

    /** Other tests point the servers at their stand-ins' ports; the start here reads the settings file's. */
    @Before
    public void settingsFilePort() {
        // With the property cleared, AppConfig2.init takes the port from the settings file; the
        // URLs asserted below expect port 8080.
        System.clearProperty("talnolor.port");
        AppConfig2.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startShowsFirstScreenWithTitleAndDrawerButton() throws Exception {
        NavigationActivity activity = (NavigationActivity) StartApp.launch();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The first screen is that of the first destination of the drawer menu with a screen stack.
        NavigationAction first = NavigationActionProvider.getAction(activity.menuDelegate.currentItem.getTag());
        // The current item's tag maps back to its action; a TaggedNavigation here means the first
        // screen belongs to a destination with its own screen stack.
        assertTrue(first instanceof TaggedNavigation);
        assertNotNull(activity.menuDelegate.getActiveScreen().getView());
        assertEquals(activity.getString(first.getTitle()), toolbar.getTitle().toString());
        assertNotNull(toolbar.getNavigationIcon());
        // The description tells that the navigation icon opens the drawer rather than going back.
        assertEquals(activity.getString(R.string.haf_nav_descr_showdrawer), toolbar.getNavigationContentDescription());
    }

    @Test
    public void drawerListsMenuEntriesAndOpensWebScreens() throws Exception {
        NavigationActivity activity = (NavigationActivity) StartApp.launch();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        RecyclerView list = activity.findViewById(R.id.drawer_list);
        // android.R.id.home is the toolbar's navigation button, so this opens the drawer as a tap
        // on it would.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(list));
        List<String> texts = StartApp.visibleTexts(list);
        // The list of found texts is the failure message, so a missing entry shows what was there
        // instead.
        assertTrue(texts.toString(), texts.containsAll(List.of("Tariffs", "Feedback", "FAQ", "Imprint")));

        select(list, "FAQ");
        settle(drawer);
        // Picking an entry closes the drawer; settle steps that close, so the drawer reads as
        // closed here.
        assertFalse(drawer.isDrawerOpen(list));
        assertEquals("FAQ", toolbar.getTitle().toString());
        assertEquals("http://localhost:8080/faq", loadedUrl(activity));

        // The info entry pushes its own stack with the imprint page (URL_INFO is set).
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawer);
        select(list, "Imprint");
        settle(drawer);
        assertEquals("Imprint", toolbar.getTitle().toString());
        assertEquals("http://localhost:8080/info", loadedUrl(activity));
    }

    @Test
    public void qrDepartureEntryAsksForTheCamera() throws Exception {
        NavigationActivity activity = (NavigationActivity) StartApp.launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        RecyclerView list = activity.findViewById(R.id.drawer_list);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawer);
        select(list, "Departures by QR code");
        settle(drawer);
        // The QR entry opens no screen first; its permission request is recorded by the activity's
        // shadow.
        assertArrayEquals(new String[] {"android.permission.CAMERA"}, Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    /** Made from the state of an ended process (no screen stacks kept), the app shows its first screen. */
    @Test
    public void restoredAfterItsProcessEndedShowsTheFirstScreen() throws Exception {
        NavigationActivity activity = (NavigationActivity) StartApp.launch();
        BaseFragment first = activity.menuDelegate.getActiveScreen();
        // Pushing another stack makes the active screen differ from the first, so the restore's
        // return to the first screen is visible.
        activity.menuDelegate.pushStackEntry(de.talnolor.app.menu.navigationactions.ConnectionSearch.INSTANCE);
        // Runs the fragment transactions the push posted before the state is saved.
        ShadowLooper.idleMainLooper();
        NavigationActivity restored = (NavigationActivity) StartApp.restore(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(first.getClass(), restored.menuDelegate.getActiveScreen().getClass());
        // Checks that the restored screen went through resume, not only creation.
        assertTrue(restored.menuDelegate.getActiveScreen().isResumed());
    }

    /**
     * Only rows laid out as children are searched, so entries scrolled out of view are not found
     * (the tall screen config avoids that); every matching row is clicked.
     */
    private static void select(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartApp.visibleTexts(list.getChildAt(i)).contains(title)) {
                list.getChildAt(i).performClick();
            }
        }
    }

    private static String loadedUrl(NavigationActivity activity) {
        // The cast fails the test if the active screen is not a Refreshable one.
        Refreshable screen = (Refreshable) activity.menuDelegate.getActiveScreen();
        return ((ShadowWebView) Shadow.extract(screen.webView)).getLastLoadedUrl();
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here. */
    private static void settle(DrawerLayout drawer) {
        // Twenty rounds of 50 ms advance the clock by one second in all; each computeScroll moves
        // the drawer one step along its slide.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }
}
