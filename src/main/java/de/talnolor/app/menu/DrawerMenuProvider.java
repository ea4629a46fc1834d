package de.talnolor.app.menu;

import android.app.Activity;
import android.app.PendingIntent;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.app.menu.adapter.TalnolorDrawerAdapter;
import de.talnolor.app.menu.entries.NavigationMenuEntry;

import talnolor.NavigationActivity;

/**
 * The side drawer: a list of the entries in DrawerEntryHolder. Choosing an entry closes the drawer
 * and navigates to the action with the entry's tag, or sends the entry's intent.
 */
public class DrawerMenuProvider implements NavigationMenuProvider {
    public TalnolorDrawerAdapter adapter;

    @Override
    public View getNavigationMenu(final Activity activity, final MenuActionDelegate delegate) {
        RecyclerView list = (RecyclerView) activity.getLayoutInflater().inflate(de.talnolor.spf.R.layout.haf_view_drawer_list, null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new TalnolorDrawerAdapter((context, item) -> {
            delegate.hideMenu();
            PendingIntent intent = item.getOnClickIntent();
            NavigationAction action = NavigationActionProvider.getAction(((NavigationMenuEntry) item).getTag());
            if (intent != null) {
                try {
                    intent.send();
                } catch (PendingIntent.CanceledException ignored) {
                    // the intent's target is gone; nothing to open
                }
            } else if (action != null && activity instanceof NavigationActivity) {
                ((NavigationActivity) activity).menuDelegate.navigate(action);
            }
        });
        list.setAdapter(adapter);
        return list;
    }

    /**
     * The drawer leaves a 56dp strip of the screen free and is at most 320dp wide.
     */
    @Override
    public int getDrawerWidth(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return (int) Math.min(metrics.widthPixels - 56 * metrics.density, 320 * metrics.density);
    }

    @Override
    public void onItemSelected(Activity activity, String tag) {
        if (adapter != null) {
            adapter.setActiveItemTag(tag);
        }
    }
}
