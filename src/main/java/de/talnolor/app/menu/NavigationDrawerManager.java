/*
 * Wires a start-side navigation drawer into a BaseActivity. The constructor finds the
 * DrawerLayout, inserts the menu view supplied by a NavigationMenuProvider and attaches a
 * MyDrawerToggle. The toggle syncs the action-bar indicator, relays drawer events and can show a
 * side-drawer tooltip when the drawer opens. Three flags (drawerEnabled, swipeWhenDisabled,
 * drawerDisabled) are combined in updateDrawerLockMode to pick the lock mode and the indicator,
 * and drawerDisabled also gates title updates. setActiveItem and setTitle share activeItem and
 * customTitle to choose the activity title, and the host activity must forward
 * onConfigurationChanged and onOptionsItemSelected so the toggle sees them.
 */
package de.talnolor.app.menu;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.tracking.Webbug;
import de.talnolor.tooltip.Tooltip;

import androidx.appcompat.app.ActionBar;
import talnolor.BaseActivity;
import androidx.appcompat.app.ActionBarDrawerToggle;
import talnolor.TalnolorViewNavigation;
import kotlin.Triple;
import talnolor.TooltipFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Diese Klasse verwaltet das DrawerLayout in den Activities.
 */
public class NavigationDrawerManager implements MenuActionDelegate {

    /**
     * Drawer toggle that also keeps the host activity and layout, so each callback below can find
     * the drawer list, reorder children or build a tooltip.
     */
    public static class MyDrawerToggle extends ActionBarDrawerToggle {

        public final Activity activity;
        public DrawerLayout drawerLayout;

        public MyDrawerToggle(Activity host, DrawerLayout
                drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
            super(host, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
            this.drawerLayout = drawerLayout;
            this.activity = host;
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            super.onDrawerStateChanged(newState);
            // Redraws the drawer list on each state change; if the menu view has no drawer_list,
            // nothing happens.
            View view = drawerLayout.findViewById(R.id.drawer_list);
            if (view != null) {
                view.invalidate();
            }
        }

        @Override
        public void onDrawerSlide(View view, float slideOffset) {
            super.onDrawerSlide(view, slideOffset);
            // Moving the sliding drawer to the end of the child order makes it draw above the
            // content, and requestLayout makes the new order take effect.
            drawerLayout.bringChildToFront(view);
            drawerLayout.requestLayout();
        }

        @Override
        public void onDrawerOpened(View view) {
            super.onDrawerOpened(view);
            // The tracking event fires on every open, whether or not a tooltip follows.
            Webbug.trackEvent("sidedrawer-displayed");
            // A tooltip appears only when the host implements TooltipFactory and returns a
            // non-null tooltip.
            if (activity instanceof TooltipFactory) {
                Tooltip tooltip = ((TooltipFactory) activity).createTooltip(activity.getWindow());
                if (tooltip != null) {
                    String tooltipKey = activity.getString(R.string.haf_tooltip_sidedrawer_key);
                    final RecyclerView drawerList = (RecyclerView) drawerLayout.findViewById(R.id.drawer_list);

                    int[] itemsToHightlight = tooltip.context
                            .getResources().getIntArray(R.array.haf_tooltip_side_drawer_items_to_highlight);
                    // The highlighted positions come from a resource array, and the web-tracking
                    // indexes are fixed to the single entry 0.
                    int[] webTrackIndexes = new int[]{0};

                    Resources res = tooltip.context.getResources();
                    int tooltipkeysResourceId = R.array.haf_tooltips_keys;
                    // The side-drawer tooltip is added only when its key is listed in the tooltip
                    // keys array, but show() is called in either case.
                    if (Arrays.asList(res.getStringArray(tooltipkeysResourceId)).contains(tooltipKey)) {
                        tooltip.addTooltip(tooltipKey, 2,
                                null, 0, null, 0,
                                new Triple<>(drawerList, itemsToHightlight, webTrackIndexes));
                    }
                    tooltip.show();
                }
            }
        }
    }

    /**
     * Maps action names to string resource ids; a missing entry or 0 means there is no title.
     */
    public final Map<String, Integer> titles;

    /**
     * Default true: together with drawerEnabled, decides in updateDrawerLockMode whether swiping
     * stays possible while the indicator is hidden.
     */
    public boolean swipeWhenDisabled = true;
    /**
     * Set only by disableDrawer and never reset in this class; once it is true,
     * updateDrawerLockMode and setTitle leave the drawer and the activity title alone.
     */
    public boolean drawerDisabled = false;
    public boolean drawerEnabled = true;

    public BaseActivity activity;
    public NavigationMenuProvider menuProvider;
    /**
     * Name of the last action accepted by setActiveItem, used as the key into titles.
     */
    public String activeItem;
    /**
     * Last title passed through setTitle; when it is non-empty, setActiveItem prefers it over the
     * item's own title.
     */
    public String customTitle;

    public final MyDrawerToggle drawerToggle;
    public DrawerLayout drawerLayout;
    public View menuView;

    /**
     * Erstellt einen neuen NavigationDrawerManager
     *
     * @param activity     Die Activity, die das DrawerLayout enthält
     * @param navigation   Eine Instanz von TalnolorViewNavigation
     * @param menuProvider Provider für das Seitenmenü
     */
    public NavigationDrawerManager(BaseActivity activity, TalnolorViewNavigation navigation, NavigationMenuProvider menuProvider) {
        this.activity = activity;
        this.menuProvider = menuProvider;
        this.titles = SideDrawerBuilder.getTitles();
        this.activeItem = null;

        // The activity layout must contain drawer_layout, because the calls below dereference it
        // without a check.
        this.drawerLayout = activity.findViewById(R.id.drawer_layout);
        final LinearLayout mainContainer = activity.findViewById(de.talnolor.spf.R.id.main_container);

        drawerToggle = new MyDrawerToggle(activity, drawerLayout,
                de.talnolor.spf.R.string.haf_nav_descr_showdrawer,
                0);
        drawerLayout.addDrawerListener(drawerToggle);

        // A View can have only one parent, so the menu view is detached from any earlier parent
        // before addView; otherwise addView would throw.
        menuView = menuProvider.getNavigationMenu(activity, this);
        if (menuView.getParent() instanceof ViewGroup) {
            ((ViewGroup) menuView.getParent()).removeView(menuView);
        }
        // The width comes from the provider and the height fills the layout; START gravity makes
        // this view the drawer that isDrawerOpen, closeDrawer and showMenu address.
        DrawerLayout.LayoutParams menuLayoutParams = new DrawerLayout.LayoutParams(
                menuProvider.getDrawerWidth(activity), ViewGroup.LayoutParams.MATCH_PARENT);
        menuLayoutParams.gravity = GravityCompat.START;
        drawerLayout.addView(menuView, menuLayoutParams);

        // Without a support action bar, no home button is enabled, but the toggle is still synced.
        ActionBar actionBarHelper = activity.getSupportActionBar();
        if (actionBarHelper != null) {
            actionBarHelper.setDisplayHomeAsUpEnabled(true);
            actionBarHelper.setHomeButtonEnabled(true);
        }

        if (activeItem != null) {
            setTitle(getActiveTitle());
            setActiveItem(activeItem);
        }
        // Aligns the indicator with the drawer's current open or closed state.
        drawerToggle.syncState();
    }

    public final String getActiveTitle() {
        Integer resourceInt = titles.get(activeItem);
        // Returns an empty string when the active item has no entry or a 0 resource, so callers
        // never get null.
        return resourceInt == null || resourceInt == 0 ? "" : activity.getString(resourceInt);
    }

    /**
     * Unless the drawer is disabled, the drawer is unlocked when it is enabled or swipe is
     * allowed, and locked closed otherwise. The indicator follows drawerEnabled, so with the
     * defaults plus setDrawerEnabled(false) the indicator hides but swiping still opens the
     * drawer.
     */
    public final void updateDrawerLockMode() {
        if (drawerLayout != null && drawerToggle != null) {
            if (!drawerDisabled) {
                if (drawerEnabled || swipeWhenDisabled) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                } else {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
                drawerToggle.setDrawerIndicatorEnabled(drawerEnabled);
            }
        }
    }

    /**
     * Schließt den Drawer
     */
    public void closeDrawer() {
        // Only calls closeDrawer when the drawer is open; this is false when there is no layout.
        if (isDrawerOpen()) {
            drawerLayout.closeDrawer(menuView);
        }
    }

    /**
     * Schaltet den Drawer aus
     */
    public void disableDrawer() {
        // Hides the indicator and locks the start drawer closed; from then on updateDrawerLockMode
        // makes no further changes.
        drawerDisabled = true;
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
    }

    /**
     * Führt bei der Drawertoggleleiste ein forceUpdate durch
     */
    public void forceUpdate() {
        drawerToggle.syncState();
    }

    @Override
    public void hideMenu() {
        closeDrawer();
    }

    /**
     * Gibt zurück ob der Drawer ausgeschaltet ist
     *
     * @return true if disabled
     */
    public boolean isDrawerDisabled() {
        return drawerDisabled;
    }

    /**
     * Gibt zurück ob der Drawer offen ist
     *
     * @return true if open
     */
    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(menuView);
    }

    /**
     * Muss in der onConfigurationChanged() Methode der Activity aufgerufen werden
     *
     * @param newConfig die neue Konfiguration
     * @see DrawerToggle#onConfigurationChanged(Configuration)
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Muss in der onOptionsItemSelected() Methode der Activity aufgerufen werden
     *
     * @see DrawerToggle#onOptionsItemSelected(MenuItem)
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only when the toggle consumed the item, so the activity can stop handling
        // it.
        return drawerToggle != null && drawerToggle.onOptionsItemSelected(item);
    }

    /**
     * Setzt eine ausgewählte NavigationAction
     *
     * @param actionName der Name der ausgewählten Aktion
     */
    public void setActiveItem(String actionName) {
        // An unknown action leaves activeItem unchanged and yields no item title.
        NavigationAction item = NavigationActionProvider.getAction(actionName);
        String text = "";
        if (item != null) {
            this.activeItem = actionName;
            text = activity.getString(item.getTitle());
        }
        // Title precedence: a non-empty customTitle, then the item's title, then the app-name
        // string. Because setTitle stores what it is given, the chosen title becomes customTitle.
        if (!TextUtils.isEmpty(customTitle)) {
            setTitle(customTitle);
        } else if (text.length() > 0) {
            setTitle(text);
        } else {
            setTitle(activity.getResources().getString(de.talnolor.spf.R.string.haf_app_name_action));
        }
        // The provider is notified with actionName even when no action matched it.
        menuProvider.onItemSelected(activity, actionName);
    }

    /**
     * Aktiviert oder deaktiviert den Drawer
     *
     * @param enableSwipe Drawer an/aus
     */
    public void setDrawerEnabled(boolean enableSwipe) {
        this.drawerEnabled = enableSwipe;
        updateDrawerLockMode();
    }

    /**
     * Setzt ob der Drawer über Swipe-Gesten geöffnet werden darf, wenn er deaktiviert ist
     *
     * @param swipeWhenDisabled true, wenn Swipe trotz Deaktivierung möglich sein soll
     */
    public void setSwipeWhenDisabled(boolean swipeWhenDisabled) {
        this.swipeWhenDisabled = swipeWhenDisabled;
        updateDrawerLockMode();
    }

    /**
     * Setzt den Titel der Activity
     *
     * @param newTitle Der neue Titel der Activity. Wenn der Titel leer oder null ist und setActiveItem bereits aufgerufen wurde, wird der Titel übernommen, der dort gesetzt wurde.
     */
    public void setTitle(String newTitle) {
        // An empty or null title falls back to the active item's title, which may itself be empty.
        if (TextUtils.isEmpty(newTitle)) {
            newTitle = getActiveTitle();
        }
        this.customTitle = newTitle;
        // The title is still stored, but it is applied to the activity only while the drawer is
        // not disabled.
        if (!drawerDisabled && activity != null)
            activity.setTitle(newTitle);
    }

    @Override
    public void showMenu() {
        // Opens the drawer without consulting drawerEnabled or drawerDisabled.
        drawerLayout.openDrawer(menuView);
    }
}
