package talnolor;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Loads requested tiles of a source into the tile cache with a number of loader threads. The
 * newest request is served first, so tiles that just came into view load before older ones.
 */
public abstract class TileProvider {
    public final Context context;
    public final TileCache tileCache;
    public TileSource source;
    private final int threads;
    private final LinkedBlockingDeque<TileCoordinate> requests = new LinkedBlockingDeque<>();
    private ExecutorService loaders;

    public TileProvider(Context context, int threads, TileCache tileCache, TileSource source) {
        this.context = context;
        this.threads = threads;
        this.tileCache = tileCache;
        this.source = source;
    }

    public abstract Runnable createLoader();

    public void updateSource(TileSource source) {
        this.source = source;
    }

    /** Queues a tile; the loaders start with the first request. */
    public synchronized void request(TileCoordinate coordinate) {
        if (loaders == null) {
            loaders = Executors.newFixedThreadPool(threads);
            for (int i = 0; i < threads; i++) {
                loaders.execute(createLoader());
            }
        }
        requests.addFirst(coordinate);
    }

    public synchronized void stop() {
        if (loaders != null) {
            loaders.shutdownNow();
            loaders = null;
        }
    }

    /** Takes requests until stopped and puts each tile it can load into the cache. */
    public abstract class Loader implements Runnable {
        public final Context context;

        public Loader(Context context) {
            this.context = context;
        }

        public abstract BitmapDrawable load(TileCoordinate coordinate);

        @Override
        public void run() {
            try {
                while (true) {
                    TileCoordinate coordinate = requests.takeFirst();
                    BitmapDrawable tile = load(coordinate);
                    if (tile != null) {
                        tileCache.put(coordinate, tile);
                    }
                }
            } catch (InterruptedException stopped) {
                // stop() ends the loaders
            }
        }
    }
}
