package talnolor;

import android.content.Context;

import de.talnolor.android.stationtable.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List shown when no item matches the filter: the "no filter match" text followed by the toggle item.
 */
public final class FilterableItemList extends ItemListBase {
    public FilterableItemList(Context context, ItemListConfig config, ToggleItem toggleItem) {
        super(context, config, null, toggleItem);
    }

    @Override
    public final List<Countable2> getItems(boolean z) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new TextItem(this.context.getText(R.string.haf_no_filter_match)));
        arrayList.add((ToggleItem) this.toggleHandler);
        return arrayList;
    }

    @Override
    public final ArrayList getItemList(boolean z) {
        return (ArrayList) getItems(z);
    }
}
