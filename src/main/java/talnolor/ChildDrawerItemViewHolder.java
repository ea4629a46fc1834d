package talnolor;

import android.view.ViewGroup;

import de.talnolor.app.menu.adapter.TalnolorDrawerAdapter;
import de.talnolor.spf.R;

/**
 * A row for a child of an expanded entry: the same layout as a top-level row, indented.
 */
public class ChildDrawerItemViewHolder extends DrawerItemViewHolder {
    public ChildDrawerItemViewHolder(TalnolorDrawerAdapter adapter, ViewGroup parent, int layoutResId) {
        super(adapter, parent, layoutResId);
        int indent = itemView.getResources().getDimensionPixelSize(R.dimen.haf_drawer_child_indent);
        itemView.setPaddingRelative(itemView.getPaddingStart() + indent, itemView.getPaddingTop(),
                itemView.getPaddingEnd(), itemView.getPaddingBottom());
    }
}
