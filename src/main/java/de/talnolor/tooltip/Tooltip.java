package de.talnolor.tooltip;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Triple;

import talnolor.ClickHandler;
import talnolor.HciUtils;
import talnolor.KeyValueStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Explanations shown over a screen. A tooltip is added with a key (the string resource of that
 * name is its text) and shown once per installation: show() presents the first entry, by
 * priority, that was not shown before and whose anchor is visible, in a popup below the anchor.
 */
public class Tooltip {
    public final Context context;
    public final Window window;
    public final List<TooltipEntry> entries = new ArrayList<>();
    /** Keys of the tooltips shown already. */
    public final KeyValueStore shown = HciUtils.getStorage("tooltips");
    public PopupWindow popup;

    public Tooltip(Context context, Window window) {
        this.context = context;
        this.window = window;
    }

    /**
     * @param anchorInfo a list, the positions of its items to point at (null or empty: all) and
     *                   positions that do not count; it comes before anchorView, viewTag and viewId.
     */
    public void addTooltip(String key, int priority, View anchorView, int viewId, String viewTag, int order,
                           Triple<RecyclerView, int[], int[]> anchorInfo) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        TooltipEntry entry = new TooltipEntry(key, id == 0 ? key : context.getString(id), 0, 0, anchorView, viewId,
                viewTag, order, priority);
        entry.setAnchorInfo(anchorInfo);
        entries.add(entry);
    }

    /** Adds the tooltip (as {@link #addTooltip}) and shows the first one due. */
    public void showTooltip(String key, int priority, View anchorView, int viewId, String viewTag, int order,
                            Triple<RecyclerView, int[], int[]> anchorInfo) {
        addTooltip(key, priority, anchorView, viewId, viewTag, order, anchorInfo);
        show();
    }

    /** The registered tooltips. */
    public List<TooltipEntry> getTooltips() {
        return entries;
    }

    /** The tooltip of the key is not shown (again): the user did what it explains. */
    public void setTooltipConsumed(String key) {
        shown.put(key, "1");
    }

    public void show() {
        // One at a time: the next entry due comes when the shown one is tapped (onTooltipClick).
        if (popup != null && popup.isShowing()) {
            return;
        }
        Collections.sort(entries);
        Rect rect = new Rect();
        for (TooltipEntry entry : entries) {
            if (!shown.contains(entry.getTooltipId()) && entry.computeVisibleRect(window, rect)) {
                shown.put(entry.getTooltipId(), "1");
                showPopup(entry, entry.getMessage(), rect.left, rect.top);
                return;
            }
        }
    }

    /** Shows message at once at the top of the window, whether shown before or not. */
    public void show(String message) {
        showPopup(null, message, 0, 0);
    }

    /** A tap on the popup of an entry goes to {@link #onTooltipClick} (ClickHandler kind 4). */
    private void showPopup(TooltipEntry entry, String message, int x, int y) {
        TextView text = new TextView(context);
        text.setText(message);
        if (entry != null) {
            text.setOnClickListener(new ClickHandler(4, this, entry));
        }
        text.setPadding(24, 16, 24, 16);
        text.setBackgroundColor(0xEE303030);
        text.setTextColor(0xFFFFFFFF);
        hide();
        popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.showAtLocation(window.getDecorView(), Gravity.TOP | Gravity.START, x, y);
    }

    /** Closes the shown tooltip, if any; the next show() picks the next entry not yet shown. */
    public void hide() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    /** A click on the shown tooltip closes it and shows the next entry not yet shown. */
    public void onTooltipClick(TooltipEntry entry) {
        hide();
        show();
    }

    /** Forgets the registered entries, so a screen can register them anew. */
    public void reset() {
        entries.clear();
    }
}
