package talnolor;

import de.talnolor.app.AppSettings;
import de.talnolor.app.menu.navigationactions.DefaultNavigationAction;
import de.talnolor.app.menu.navigationactions.KidsConnection;
import de.talnolor.app.menu.navigationactions.KidsOnboarding;
import de.talnolor.spf.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The screen navigation of a NavigationActivity: one stack of screens per stack entry (menu item).
 * The current item's top screen is shown in the content frame; after each change Runner kind 0
 * brings the drawer, title and menu provider in line.
 */
public class NavigationMenuDelegate implements TalnolorViewNavigation, ScreenNavigation {

    /** The screens of one stack entry, the shown one last. */
    public static final class Entry {
        public final ArrayList<BaseFragment> items = new ArrayList<>();
        /** Another screen (My places) took the place of the first one: the entry's row makes the entry anew. */
        boolean replaced;
    }

    public final NavigationActivity activity;
    public final Map<TaggedNavigation, Entry> entries = new LinkedHashMap<>();
    public TaggedNavigation currentItem;
    /** A target to open once the shown step (such as an onboarding) is done; null: none. */
    public NavigationTarget pendingScreen;

    public NavigationMenuDelegate(NavigationActivity activity) {
        this.activity = activity;
    }

    public BaseFragment getActiveScreen() {
        Entry entry = entries.get(currentItem);
        return entry == null || entry.items.isEmpty() ? null : entry.items.get(entry.items.size() - 1);
    }

    @Override
    public void navigate(NavigationTarget target) {
        // The kids dial shows the kids onboarding in its place until that is done; its start
        // (ClickDispatcher2 kind 7) opens the dial then.
        if (target == KidsConnection.INSTANCE && !"1".equals(AppSettings.Companion.getInstance().getStorage().get("kidsAppOnboarding"))) {
            pendingScreen = target;
            target = KidsOnboarding.INSTANCE;
        }
        if (target instanceof TaggedNavigation) {
            pushStackEntry((TaggedNavigation) target);
        } else if (target instanceof DefaultNavigationAction) {
            ((DefaultNavigationAction) target).execute(activity, this);
        }
    }

    /**
     * An entry opened before shows its stack as it was left, unless its first screen was replaced; a new one is
     * filled by populate.
     */
    @Override
    public void pushStackEntry(TaggedNavigation entry) {
        currentItem = entry;
        if (entries.containsKey(entry) && !entries.get(entry).replaced) {
            showActive();
        } else {
            entries.put(entry, new Entry());
            entry.populate(activity, this);
        }
    }

    @Override
    public void replaceScreen(BaseFragment screen, int flags) {
        Entry entry = currentEntry();
        if (!entry.items.isEmpty()) {
            entry.replaced |= entry.items.size() == 1;
            entry.items.remove(entry.items.size() - 1);
        }
        entry.items.add(screen);
        showActive();
    }

    /** Shows screen on the current stack, as showScreen does. */
    public void navigate(BaseFragment screen, int flags) {
        showScreen(screen, null, flags);
    }

    /** Shows the screen the provider makes, on top of the current stack, as navigate does. */
    public void navigateLazily(NavigationTarget target, kotlin.jvm.functions.Function0<? extends BaseFragment> screen) {
        showScreen(screen.invoke(), target, 7);
    }

    /** A dialog (DialogFragment) opens over the shown screen; any other screen as showScreen does. */
    public void navigateTo(androidx.fragment.app.Fragment screen, int flags) {
        if (screen instanceof androidx.fragment.app.DialogFragment) {
            ((androidx.fragment.app.DialogFragment) screen).show(activity.getSupportFragmentManager(), null);
        } else {
            showScreen((BaseFragment) screen, null, flags);
        }
    }

    /** Shows screen on the current stack, as showScreen does. */
    public void navigate(BaseFragment screen, NavigationTarget target, int flags) {
        showScreen(screen, target, flags);
    }

    @Override
    public void showScreen(BaseFragment screen, NavigationTarget target, int flags) {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> showScreen(screen, target, flags));
            return;
        }
        currentEntry().items.add(screen);
        showActive();
    }

    /** Only the main slot "bottom" exists here: the change starts the current stack anew. */
    @Override
    public void changeView(String slot, ScreenChange change) {
        Entry entry = currentEntry();
        entry.items.clear();
        entry.items.add(change.screen);
        showActive();
    }

    @Override
    public void changeView(String slot, Function1<? super ScreenChange, Unit> block) {
        ScreenChange change = new ScreenChange();
        block.invoke(change);
        changeView(slot, change);
    }

    /** Drops the shown screen of the current stack; false when it is the stack's only one. */
    public boolean goBack() {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(this::goBack);
            return true;
        }
        Entry entry = entries.get(currentItem);
        if (entry == null || entry.items.size() < 2) {
            return false;
        }
        entry.items.remove(entry.items.size() - 1);
        showActive();
        return true;
    }

    @Override
    public void close() {
        goBack();
    }

    /** The first screen of the current stack; null when it has none. */
    public BaseFragment getRootEntry() {
        Entry entry = currentEntry();
        return entry.items.isEmpty() ? null : entry.items.get(0);
    }

    /** Drops the screens above screen on the current stack and shows it; a screen not on it changes nothing. */
    public void popTo(BaseFragment screen) {
        ArrayList<BaseFragment> items = currentEntry().items;
        int index = items.indexOf(screen);
        if (index >= 0) {
            items.subList(index + 1, items.size()).clear();
            showActive();
        }
    }

    public final Entry currentEntry() {
        Entry entry = entries.get(currentItem);
        if (entry == null) {
            entry = new Entry();
            entries.put(currentItem, entry);
        }
        return entry;
    }

    /**
     * True while a screen is being shown: one shown meanwhile (a search its creation starts) follows right after.
     * A screen change asked for off the main thread (the profile picture upload's thread going back) is shown on it.
     */
    private boolean showing;

    public final void showActive() {
        if (showing || android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(this::showActive);
            return;
        }
        BaseFragment screen = getActiveScreen();
        if (screen != null) {
            showing = true;
            try {
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commitNow();
            } finally {
                showing = false;
            }
        }
        activity.runOnUiThread(new Runner(activity, 0));
    }
}
