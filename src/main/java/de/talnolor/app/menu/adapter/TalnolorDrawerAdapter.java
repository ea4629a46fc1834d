/*
 * Drawer adapter for a RecyclerView that shows the shared entry list in flattened form. Each child
 * of an expanded entry follows its parent directly in `items`, and its position is marked in
 * `expandedPositions`. The view type carries the entry kind, plus a 0x8000 flag for children,
 * which onCreateViewHolder decodes to pick the layout and holder class. Binding sets the title,
 * icon, click handling, expand indicator, badge and activated state. List changes arrive through
 * WeakEntryListObserver, which rebuilds `items` and sends DiffUtil updates to the adapter.
 */
package de.talnolor.app.menu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.R;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.app.menu.entries.ClickableMenuEntry;
import de.talnolor.app.menu.entries.DefaultEntry;
import de.talnolor.app.menu.entries.DividerLineEntry;
import de.talnolor.app.menu.entries.ExpandableEntry;
import de.talnolor.app.menu.entries.HeadlineEntry;
import de.talnolor.app.menu.entries.IconizedMenuEntry;
import de.talnolor.app.menu.entries.MarkerEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.TextualMenuEntry;
import androidx.annotation.Keep;
import de.talnolor.utils.ViewUtils;

import talnolor.AccountImageHolder;
import talnolor.AppConfig2;
import talnolor.BitUtils;
import talnolor.ChildDrawerItemViewHolder;
import talnolor.CloudManager;
import talnolor.DrawerItemViewHolder;
import talnolor.EntryDiffCallback;
import talnolor.ExpandClickListener;
import talnolor.MessageFormatter;
import talnolor.ResourceHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public final class TalnolorDrawerAdapter extends RecyclerView.Adapter<DrawerItemViewHolder> {
    /**
     * Flattened rows in adapter-position order: filtered top-level entries, each followed by its
     * children when it is expanded.
     */
    public final ArrayList<NavigationMenuEntry> items = new ArrayList<>();
    /**
     * A set bit means the row at that position is a child of an expanded entry. The set is cleared
     * and rebuilt with `items` on every list change.
     */
    public final BitSet expandedPositions = new BitSet();
    public final OnEntryClickListener clickListener;
    /**
     * Tag of the row drawn as activated. It may be null until setActiveItemTag is first called,
     * and then no row matches.
     */
    public String activeItemTag;

    /**
     * The adapter must hold this strong reference, because DrawerEntryHolder keeps observers only
     * weakly and would otherwise lose this one.
     */
    @Keep
    private final WeakEntryListObserver entryListObserver = new WeakEntryListObserver(this);

    public interface OnEntryClickListener {
        void onEntryClicked(Context context, ClickableMenuEntry item);
    }

    public TalnolorDrawerAdapter(OnEntryClickListener clickListener) {
        this.clickListener = clickListener;
        // The observer field is set before this body runs, and observeEntries calls back at once,
        // so `items` is filled during construction.
        DrawerEntryHolder.getInstance().observeEntries(entryListObserver);
    }

    /**
     * Reads the holder's unfiltered top-level list, so the result has no child rows and skips the
     * login filtering applied to `items`.
     */
    public List<NavigationMenuEntry> getEntries() {
        return new ArrayList<>(DrawerEntryHolder.getInstance().getEntries());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        NavigationMenuEntry entry = items.get(position);
        int view;
        if (entry instanceof DefaultEntry) {
            view = 2;
        } else if (entry instanceof DividerLineEntry) {
            view = 3;
        } else if (entry instanceof ExpandableEntry) {
            view = 4;
        } else if (entry instanceof HeadlineEntry) {
            view = 1;
        } else {
            throw new IllegalArgumentException("Unknown entry type " + entry.getClass().getSimpleName());
        }
        // The kind number goes through BitUtils.ordinal to get the base view type. Any entry of
        // another class has already thrown above.
        int viewType = BitUtils.ordinal(view);
        // The high bit marks children of an expanded entry
        if (expandedPositions.get(position)) {
            // For example, a child DividerLineEntry gets ordinal(3) | 0x8000, so children and
            // top-level rows of one kind never share recycled holders.
            viewType |= 0x8000;
        }
        return viewType;
    }

    @Override
    public DrawerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Clears the child flag to recover the index into the BitUtils.values(4) table of layouts,
        // and rejects indices outside it.
        int type = viewType & ~0x8000;
        if (type < 0 || type >= BitUtils.values(4).length) {
            throw new IllegalArgumentException("unknown view type " + type);
        }
        int layout = BitUtils.values(4)[type];
        // The flag set in getItemViewType picks the child holder class. Both classes get the same
        // resolved layout.
        if ((viewType & 0x8000) == 0x8000) {
            return new ChildDrawerItemViewHolder(this, parent, MessageFormatter.resolve(layout));
        }
        return new DrawerItemViewHolder(this, parent, MessageFormatter.resolve(layout));
    }

    public void setActiveItemTag(String tag) {
        // -1 means no row carries that tag.
        int activeIndexOld = -1;
        int activeIndexNew = -1;
        for (int i = 0; i < items.size(); i++) {
            NavigationMenuEntry item = items.get(i);
            if (item.getTag().equals(activeItemTag)) {
                activeIndexOld = i;
            }
            if (item.getTag().equals(tag)) {
                activeIndexNew = i;
            }
        }
        activeItemTag = tag;
        // Only rows whose activation actually changes are rebound. For example, old tag at row 2
        // and new tag at row 5 notifies rows 2 and 5, while an unchanged index notifies nothing.
        if (activeIndexOld != activeIndexNew) {
            if (activeIndexOld != -1) {
                notifyItemChanged(activeIndexOld);
            }
            if (activeIndexNew != -1) {
                notifyItemChanged(activeIndexNew);
            }
        }
    }

    public void setEntries(List<NavigationMenuEntry> topLevelEntries) {
        // Writes to the shared holder, not to `items`. The adapter's rows change only when an
        // update reaches its observer.
        DrawerEntryHolder.getInstance().setEntries(new ArrayList<>(topLevelEntries));
    }

    @Override
    public void onBindViewHolder(DrawerItemViewHolder holder, int position) {
        NavigationMenuEntry item = items.get(position);
        Context context = holder.itemView.getContext();
        if (context == null) {
            return;
        }
        Drawable background = item.getBackground(context);
        // newDrawable gives each row its own drawable instance, so state is not shared with other
        // rows. Without a constant state the background is cleared.
        holder.itemView.setBackground(background != null && background.getConstantState() != null
                ? background.getConstantState().newDrawable()
                : null);
        if (item instanceof TextualMenuEntry && holder.titleView != null) {
            TextualMenuEntry textualItem = (TextualMenuEntry) item;
            holder.titleView.setText(textualItem.getTitle(context));
            holder.titleView.setTextColor(textualItem.getTitleTextColor(context));
            ViewCompat.setAccessibilityHeading(holder.titleView, item instanceof HeadlineEntry);
            ViewCompat.setScreenReaderFocusable(holder.titleView, true);
        }
        if (item instanceof IconizedMenuEntry && holder.iconView != null) {
            ImageView accountImages = holder.itemView.findViewById(de.talnolor.android.R.id.mmi_drawer_item_account_image);
            // The account entry swaps its icon for the account image view and shows the stored
            // bitmap, or a default drawable when there is none. All other iconized entries hide
            // the account image.
            boolean showLogin = "mmi.account".equals(item.getTag());
            ViewUtils.setVisible(accountImages, showLogin);
            if (showLogin) {
                holder.iconView.setVisibility(View.GONE);
                Bitmap img = AccountImageHolder.getInstance().image.getValue();
                if (img == null) {
                    accountImages.setImageResource(de.talnolor.android.R.drawable.haf_menu_account);
                } else {
                    accountImages.setImageBitmap(img);
                }
            } else {
                Drawable icon = ((IconizedMenuEntry) item).getIcon(context);
                icon = icon != null && icon.getConstantState() != null ? icon.getConstantState().newDrawable() : null;
                holder.iconView.setImageDrawable(icon);
                ViewUtils.setVisible(holder.iconView, icon != null);
            }
        }
        if (item instanceof ClickableMenuEntry) {
            // Non-clickable entries get a null listener, so a recycled view drops the listener
            // from its last binding.
            holder.itemView.setOnClickListener(((ClickableMenuEntry) item).isClickable() ? new EntryClickListener(holder.adapterRef, ((ClickableMenuEntry) item)) : null);
            holder.itemView.setClickable(((ClickableMenuEntry) item).isClickable());
        } else {
            holder.itemView.setClickable(false);
        }
        if (item instanceof ExpandableEntry && holder.expandIndicatorView != null) {
            holder.expandIndicatorView.setImageDrawable(((ExpandableEntry) item).getExpandIndicator(context));
            // The listener keeps the entry itself, not a position, together with the holder's
            // adapter reference.
            holder.expandIndicatorView.setOnClickListener(new ExpandClickListener(holder.adapterRef, ((ExpandableEntry) item)));
        }
        if (item instanceof MarkerEntry) {
            // Highlighting replaces the title color and icon already set by the textual and
            // iconized steps above.
            if (((MarkerEntry) item).isHighlighted()) {
                if (holder.titleView != null) {
                    holder.titleView.setTextColor(ResourceHelper.Colors.getColor(holder.titleView.getContext(), de.talnolor.spf.R.color.haf_drawer_text_push_highlight));
                }
                ViewUtils.setImageResource(holder.iconView, de.talnolor.android.R.drawable.haf_menu_push_highlight);
            } else {
                if (holder.titleView != null) {
                    holder.titleView.setTextColor(((MarkerEntry) item).getTitleTextColor(context));
                }
                Drawable icon = ((MarkerEntry) item).getIcon(context);
                icon = icon != null && icon.getConstantState() != null ? icon.getConstantState().newDrawable() : null;
                ViewUtils.setImageDrawable(holder.iconView, icon);
            }
            if (holder.badgeView != null) {
                // Badge states: 3 hides the badge, 1 shows the unread badge, and 2 shows the read
                // badge only while PUSH_SHOW_BADGE_FOR_READ_MESSAGE is true, which is the default.
                switch (((MarkerEntry) item).getBadgeState()) {
                    case 3:
                        holder.badgeView.setVisibility(View.GONE);
                        holder.badgeView.setContentDescription(null);
                        break;
                    case 2:
                        if (AppConfig2.config.getBoolean("PUSH_SHOW_BADGE_FOR_READ_MESSAGE", true)) {
                            holder.badgeView.setBackgroundResource(de.talnolor.android.R.drawable.haf_ic_push_badge_read);
                            holder.badgeView.setVisibility(View.VISIBLE);
                            holder.badgeView.setContentDescription(holder.badgeView.getContext().getString(de.talnolor.spf.R.string.haf_descr_push_messages_available));
                        } else {
                            holder.badgeView.setVisibility(View.GONE);
                            holder.badgeView.setContentDescription(null);
                        }
                        break;
                    case 1:
                        holder.badgeView.setBackgroundResource(de.talnolor.android.R.drawable.haf_ic_push_badge_unread);
                        holder.badgeView.setVisibility(View.VISIBLE);
                        holder.badgeView.setContentDescription(holder.badgeView.getContext().getString(de.talnolor.spf.R.string.haf_descr_push_new_messages_available));
                        break;
                }
            }
        } else if (holder.badgeView != null) {
            // A recycled holder may still show a badge from a marker row, so other rows hide it.
            holder.badgeView.setVisibility(View.GONE);
        }
        TalnolorDrawerAdapter adapter = holder.adapterRef.get();
        // The activated state comes from the adapter reached through the holder's reference. If
        // that adapter is gone, the row is not activated.
        holder.itemView.setActivated(adapter != null && item.getTag().equals(adapter.activeItemTag));
    }

    /**
     * A static nested class holding the adapter weakly, so this observer keeps no strong reference
     * back to the adapter.
     */
    public static final class WeakEntryListObserver implements DrawerEntryHolder.EntryListObserver {
        public final WeakReference<TalnolorDrawerAdapter> adapterRef;

        public WeakEntryListObserver(TalnolorDrawerAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public final void onEntryListChanged(List<NavigationMenuEntry> items) {
            TalnolorDrawerAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
            // Snapshot of the previous rows, kept as the old side of the diff after `items` is
            // rebuilt in place.
            ArrayList<NavigationMenuEntry> oldItems = new ArrayList<>(adapter.items);
            adapter.items.clear();
            adapter.expandedPositions.clear();
            for (NavigationMenuEntry item : items) {
                boolean shouldAdd;
                // Login state is checked on each rebuild: the account entry appears only when
                // logged in, the login entry only when logged out.
                switch (item.getTag()) {
                    case "mmi.account":
                        shouldAdd = CloudManager.isLoggedIn();
                        break;
                    case "login":
                        shouldAdd = !CloudManager.isLoggedIn();
                        break;
                    default:
                        shouldAdd = true;
                        break;
                }
                if (!shouldAdd) {
                    continue;
                }
                adapter.items.add(item);
                if (item instanceof ExpandableEntry && ((ExpandableEntry) item).isExpanded()) {
                    ExpandableEntry expandableItem = (ExpandableEntry) item;
                    // For example, a first entry with 3 children sits at 0, so index is 1 and
                    // set(1, 4) marks rows 1–3. The end bound is exclusive.
                    int index = adapter.items.size();
                    adapter.items.addAll(expandableItem.getChildren());
                    adapter.expandedPositions.set(index, adapter.items.size());
                }
            }
            // DiffUtil compares the old and new rows through EntryDiffCallback, then sends the
            // needed insert, remove, move and change notices to the adapter.
            DiffUtil.calculateDiff(new EntryDiffCallback(oldItems, adapter.items)).dispatchUpdatesTo(new AdapterListUpdateCallback(adapter));
        }
    }
}
