package de.talnolor.tooltip;

import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Triple;

import java.util.ArrayList;
import java.util.List;

/**
 * Explanations shown over a screen. Tooltips are added with a key (a string resource name gives
 * the text) and shown one at a time, the lowest priority first, while the anchor is visible.
 */
public class Tooltip {
    public final Context context;
    public final Window window;
    public final List<TooltipEntry> entries = new ArrayList<>();

    public Tooltip(Context context, Window window) {
        this.context = context;
        this.window = window;
    }

    /**
     * @param anchorInfo a list and the positions of its items to point at (null or empty: all),
     *                   and positions that do not count; it comes before anchorView, viewTag and
     *                   viewId.
     */
    public void addTooltip(String key, int priority, View anchorView, int viewId, String viewTag, int order,
                           Triple<RecyclerView, int[], int[]> anchorInfo) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        TooltipEntry entry = new TooltipEntry(key, id == 0 ? key : context.getString(id), 0, 0, anchorView, viewId,
                viewTag, order, priority);
        entry.setAnchorInfo(anchorInfo);
        entries.add(entry);
    }

    /** Shows the first entry whose anchor is visible as a toast-like text; the entry is removed. */
    public void show() {
        java.util.Collections.sort(entries);
        android.graphics.Rect rect = new android.graphics.Rect();
        for (TooltipEntry entry : entries) {
            if (entry.computeVisibleRect(window, rect)) {
                entries.remove(entry);
                android.widget.Toast.makeText(context, entry.getMessage(), android.widget.Toast.LENGTH_LONG).show();
                return;
            }
        }
    }
}
