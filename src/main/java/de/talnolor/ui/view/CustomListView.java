package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import talnolor.CustomListAdapter;

/**
 * A vertical list that lays out every item of its adapter at once (no recycling), for short
 * lists inside scrolling screens. With no items it shows the adapter's empty view.
 */
public class CustomListView extends LinearLayout {
    /** What an adapter notifies when its data changed. */
    public interface Listener {
    }

    /** The list's listener on its adapter: a change rebuilds the list. */
    public static final class AdapterListener implements Listener {
        public final CustomListView this$0;

        AdapterListener(CustomListView listView) {
            this.this$0 = listView;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view, CustomListView listView);
    }

    /** Whether the rows carry more than their title (the lines under a product); set by the screen. */
    public boolean hasAdditionalInformation;

    private CustomListAdapter adapter;
    private OnItemClickListener onItemClickListener;

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(CustomListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.listener = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.listener = new AdapterListener(this);
        }
        refresh();
    }

    public CustomListAdapter getAdapter() {
        return adapter;
    }

    /** Items are clickable only while a listener is set. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        refresh();
    }

    /** Rebuilds the item views from the adapter. */
    public void refresh() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        if (count == 0) {
            View empty = adapter.createEmptyView(this);
            if (empty != null) {
                addView(detach(empty));
            }
            return;
        }
        for (int i = 0; i < count; i++) {
            View item = adapter.getItemView(this, i);
            if (item == null) {
                continue;
            }
            final int position = i;
            if (onItemClickListener != null) {
                item.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, v, this);
                    }
                });
            }
            addView(detach(item));
        }
    }

    // Adapters may hand out views they keep, which still sit in this list from the last pass.
    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }
}
