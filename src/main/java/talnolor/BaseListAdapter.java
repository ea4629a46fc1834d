/*
 * Abstract base for list adapters that keeps the item layout id and a LayoutInflater taken from
 * the context's system service for subclasses to use.
 */
package talnolor;

import android.content.Context;
import android.view.LayoutInflater;

public abstract class BaseListAdapter extends ContextAdapter {
    public int resourceId;
    public LayoutInflater inflater;
    public int layoutResource;

    /**
     * Creates a new List Adapter.
     *
     * @param context  Activity
     * @param resource ListItem-Layout
     */
    @Deprecated
    public BaseListAdapter(Context context, int resource) {
        super(context);
        // The chained assignment writes the same resource id into both resourceId and
        // layoutResource.
        this.layoutResource = resourceId = layoutResource = resource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
