/*
 * Storage contract for RSS channels, items and events. It combines availability checks, flow views
 * of channels, items, favorites and per-channel items, callback-driven loads that return an
 * Object, and direct calls to save, update, delete and store raw bytes under a key or channel id.
 */
package talnolor;

import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssEvent;
import de.talnolor.data.rss.RssItem;

import java.util.ArrayList;

public interface RssStorage {
    boolean isEnabled();

    RssFlow getChannels();

    RssSettings getSettings();

    /**
     * The callback-driven loads return an Object whose meaning is left to the implementation;
     * results reach the given callback.
     */
    Object loadChannel(String channelId, RssCallback callback);

    Object loadAll(QueryCallback callback);

    Object loadItemsAsync(String itemId, ItemCallback callback);

    void saveChannels(ArrayList channels);

    Object loadQuery(QueryCallback callback);

    Date2 getLastUpdate(String channelId);

    /**
     * Bytes can be stored under a free key here or under a channel id through putData;
     * getBytesAsync reads by key.
     */
    void putBytes(String key, byte[] data);

    Object saveEvents(RssEvent[] events, EventCallback callback);

    Object loadString(String key, RssCallback callback);

    RssFlow getItems();

    RssFlow getFavorites();

    RssFlow getItemsForChannel(String channelId);

    RssSettings getConfig();

    Object loadChannelAsync(String channelId, long timeout, RssCallback callback);

    void putData(String channelId, byte[] data);

    Object getBytesAsync(String key, BytesCallback callback);

    ArrayList getChannelIds();

    long getChannelTimestamp(RssChannel channel);

    void updateItems(RssItem... items);

    void setChannels(ArrayList channels);

    void deleteItems(RssItem... items);

    Object loadItemsFor(String channelId, String key, ItemCallback callback);

    Object loadEvents(EventCallback callback);

    Object loadChannelEvents(String channelId, long timestamp, ChannelCallback callback);

    String getValue(String key);

    boolean isConnected();

}
