/*
 * Room implementation of RssDatabase: its open helper creates rss_channel and rss_item on first
 * open and drops them when Room rebuilds the schema, and the invalidation tracker watches both
 * tables so observers hear of writes.
 */
package talnolor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/** What Room's compiler would generate for RssDatabase: its two tables on first open. */
public final class RssDatabase_Impl extends RssDatabase {
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Version 1 matches the @Database version; the last argument is the identity hash Room
        // stores and compares on each later open.
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `rss_channel` (`id` TEXT NOT NULL PRIMARY KEY, `pushId` TEXT, `name` TEXT, `description` TEXT)");
                // Items are keyed by channel and link together, so one link may appear once per
                // channel.
                db.execSQL("CREATE TABLE IF NOT EXISTS `rss_item` (`channelId` TEXT NOT NULL, `link` TEXT NOT NULL, `title` TEXT, `description` TEXT, `publishDate` INTEGER NOT NULL, `image` TEXT, `visited` INTEGER NOT NULL, PRIMARY KEY(`channelId`, `link`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `rss_channel`");
                db.execSQL("DROP TABLE IF EXISTS `rss_item`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Keeps the opened database for RoomDatabase and starts the tracker on it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, "rss_1");
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These names must match the tables created above, or writes to them go unnoticed.
        return new InvalidationTracker(this, "rss_channel", "rss_item");
    }

    @Override
    public void clearAllTables() {
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `rss_item`");
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `rss_channel`");
    }
}
