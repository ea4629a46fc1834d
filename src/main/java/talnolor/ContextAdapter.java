package talnolor;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * List adapter that keeps the context it was made with (BaseListAdapter).
 */
public abstract class ContextAdapter extends BaseAdapter {
    public final Context context;

    public ContextAdapter(Context context) {
        this.context = context;
    }
}
