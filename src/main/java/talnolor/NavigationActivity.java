package talnolor;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.app.menu.NavigationDrawerManager;
import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.app.menu.PushDrawerBadge;
import de.talnolor.app.menu.SideDrawerBuilder;
import de.talnolor.app.menu.adapter.DrawerEntryHolder;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.factory.XmlBasedMenuFactory;
import de.talnolor.spf.R;
import de.talnolor.tooltip.Tooltip;

import java.util.List;

/**
 * The launcher activity: screens in the content frame, a side drawer with the destinations of the
 * drawer menu resource, and the toolbar as action bar with the drawer button. The first screen
 * is the first destination of the menu that has a screen stack.
 */
public class NavigationActivity extends HostActivity implements TooltipFactory {
    public NavigationMenuDelegate menuDelegate;
    public NavigationDrawerManager drawerManager;
    public NavigationMenuProvider menuProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A recreated activity (rotation, the settings' cache clearing) keeps its screen stacks; the screen the
        // fragment manager restores (its arguments, state and view models kept) finds the navigation in place.
        NavigationMenuDelegate kept = (NavigationMenuDelegate) getLastCustomNonConfigurationInstance();
        menuDelegate = new NavigationMenuDelegate(this);
        if (kept != null) {
            menuDelegate.entries.putAll(kept.entries);
            menuDelegate.currentItem = kept.currentItem;
            menuDelegate.pendingScreen = kept.pendingScreen;
        }
        // The account's screens take their model in the constructor (the form, the password change and its reset, the picture upload):
        // the fragment manager can't make them itself, so the restored one is made with the model of the screen handed on.
        if (kept != null) {
            getSupportFragmentManager().setFragmentFactory(new KeptScreenFactory(kept.getActiveScreen()));
        }
        // Without them (a new process) the first screen comes anew: a restored screen would find no stack.
        super.onCreate(kept != null ? savedInstanceState : null);
        setContentView(R.layout.haf_activity_navigation);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        List<NavigationMenuEntry> entries = SideDrawerBuilder.build(this);
        DrawerEntryHolder.getInstance().setEntries(entries);
        PushDrawerBadge.follow(this);
        menuProvider = MenuFactory.createProvider(new XmlBasedMenuFactory(this, XmlBasedMenuFactory.TYPE_DRAWER));
        drawerManager = new NavigationDrawerManager(this, menuDelegate, menuProvider);
        androidx.fragment.app.Fragment restored = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (kept != null && menuDelegate.getActiveScreen() != null && restored instanceof BaseFragment) {
            java.util.ArrayList<BaseFragment> items = menuDelegate.currentEntry().items;
            items.set(items.size() - 1, (BaseFragment) restored);
            menuDelegate.showActive();
            return;
        }
        for (NavigationMenuEntry entry : entries) {
            NavigationTarget action = NavigationActionProvider.getAction(entry.getTag());
            if (action instanceof TaggedNavigation) {
                menuDelegate.navigate(action);
                break;
            }
        }
        // A home screen shortcut starts the app with its request: its results open above the first screen.
        RequestParams shortcutRequest = RequestParams.parse(getIntent().getStringExtra("request_params"));
        if (shortcutRequest instanceof StationTableRequestParams) {
            menuDelegate.navigate(ScreenFactory.createStationTableScreen(null, (StationTableRequestParams) shortcutRequest, false, false), 7);
        } else if (shortcutRequest instanceof ConnectionRequestParams) {
            ConnectionOverviewFragment overview = new ConnectionOverviewFragment();
            overview.setArguments(ConnectionOverviewFragment.ArgumentsBuilder.createArguments((ConnectionRequestParams) shortcutRequest, false, false, null, false, true));
            menuDelegate.navigate(overview, 7);
        }
    }

    /** The screen stacks, handed to the activity that replaces this one on a configuration change. */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return menuDelegate;
    }

    /** The drawer asks for tooltips when it opens. */
    @Override
    public Tooltip createTooltip(Window containerWindow) {
        return new Tooltip(this, containerWindow);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerManager.forceUpdate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerManager.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return drawerManager.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Back closes the open drawer, else goes to the shown screen, else to the previous screen of
     * the stack; at the first screen Runner kind 1 closes the app.
     */
    @Override
    public void onBackPressed() {
        BaseFragment screen = menuDelegate.getActiveScreen();
        if (drawerManager.isDrawerOpen()) {
            drawerManager.closeDrawer();
        } else if (screen != null && screen.onBackPressed()) {
            return;
        } else if (!menuDelegate.goBack()) {
            new Runner(this, 1).run();
        }
    }

    /** Makes the screens that have no constructor without arguments again from [kept], the screen handed on. */
    static final class KeptScreenFactory extends androidx.fragment.app.FragmentFactory {
        private final BaseFragment kept;

        KeptScreenFactory(BaseFragment kept) {
            this.kept = kept;
        }

        @Override
        public androidx.fragment.app.Fragment instantiate(ClassLoader classLoader, String className) {
            if (kept instanceof PersonalDataFragment && className.equals(PersonalDataFragment.class.getName())) {
                return new PersonalDataFragment(((PersonalDataFragment) kept).personalData);
            } else if (kept instanceof ChangePasswordFragment && className.equals(ChangePasswordFragment.class.getName())) {
                return new ChangePasswordFragment(((ChangePasswordFragment) kept).viewModel);
            } else if (kept instanceof ProfilePictureUploadFragment && className.equals(ProfilePictureUploadFragment.class.getName())) {
                return new ProfilePictureUploadFragment(((ProfilePictureUploadFragment) kept).viewModel);
            } else if (kept instanceof ForgotPasswordScreen && className.equals(ForgotPasswordScreen.class.getName())) {
                return new ForgotPasswordScreen(((ForgotPasswordScreen) kept).model);
            }
            return super.instantiate(classLoader, className);
        }
    }
}
