package talnolor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.app.menu.adapter.TalnolorDrawerAdapter;
import de.talnolor.spf.R;

import java.lang.ref.WeakReference;

/**
 * A drawer row inflated from the layout of its entry type. Views the layout does not hold stay
 * null (a divider row has none).
 */
public class DrawerItemViewHolder extends RecyclerView.ViewHolder {
    /** Weak, so click listeners on recycled rows do not keep the adapter alive. */
    public final WeakReference<TalnolorDrawerAdapter> adapterRef;
    public final TextView titleView;
    public final ImageView iconView;
    public final TextView badgeView;
    public final ImageView expandIndicatorView;

    public DrawerItemViewHolder(TalnolorDrawerAdapter adapter, ViewGroup parent, int layoutResId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        adapterRef = new WeakReference<>(adapter);
        titleView = itemView.findViewById(R.id.text_drawer_item_title);
        iconView = itemView.findViewById(R.id.image_drawer_item_icon);
        badgeView = itemView.findViewById(R.id.text_drawer_item_badge);
        expandIndicatorView = itemView.findViewById(R.id.image_drawer_item_expand);
    }
}
