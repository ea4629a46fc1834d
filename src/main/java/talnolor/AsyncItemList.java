/*
 * Holds a list of messages that a pluggable loader fills and then thins by display mode. reload
 * fetches fresh items with the stored parameters, post-processes them, drops filterable messages
 * whose resolved mode type is not 5, then signals subclasses through onDataChanged. reload and
 * getItemCount share the object's lock.
 */
package talnolor;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AsyncItemList<T extends LoadParams> extends AsyncLoaderBase<T> {
    public List<HimMessage> items = new ArrayList<HimMessage>();
    public ItemLoader loader;

    public AsyncItemList(Context context, LoadParams parameters, DataSource loader) {
        super(context, parameters);
        this.loader = loader;
    }

    @Override
    public final synchronized int getItemCount() {
        return this.items.size();
    }

    public final synchronized void reload() {
        ArrayList<HimMessage> loadedItems = this.loader.load(this.params);
        this.items = loadedItems;
        // This cast means reload only works when the instance is a TariffDetailsAdapter; any other
        // subclass fails here with ClassCastException.
        TariffDetailsAdapter adapter = (TariffDetailsAdapter)this;

        ListPostProcessor listPostProcessor = new ListPostProcessor(adapter.displayModeResolver);
        listPostProcessor.process(loadedItems);

        Iterator<HimMessage> it = loadedItems.iterator();
        while(it.hasNext()){
            HimMessage message = it.next();
            if (message.filterable){
                HimMessageDisplayMode mode = adapter.displayModeResolver.resolve(message);
                if (mode.type != 5){
                    it.remove();
                }
            }
        }
        this.onDataChanged();
    }

    public abstract void onDataChanged();

    public interface ItemLoader {
        ArrayList load(LoadParams params);
    }
}
