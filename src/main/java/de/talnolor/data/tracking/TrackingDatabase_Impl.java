/*
 * Sets up the tracking_event table for TrackingDatabase. createOpenHelper wires a RoomOpenHelper
 * whose delegate creates or drops the table, createInvalidationTracker watches that table, and
 * trackingEventDao builds the one TrackingEventDao lazily.
 */
package de.talnolor.data.tracking;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import talnolor.TrackingEventDao;
import talnolor.TrackingEventQueries;

/**
 * What Room's compiler would generate for TrackingDatabase: Room.databaseBuilder finds it by name,
 * creates the table on first open and hands out the one DAO.
 */
public final class TrackingDatabase_Impl extends TrackingDatabase {
    private volatile TrackingEventDao dao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Version 1 matches the @Database version. RoomOpenHelper stores the identity string
        // "tracking_event_1" and checks it on each open, so a changed table needs a new one.
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `tracking_event` (`trackingKey` TEXT, `parameter` TEXT, `timestamp` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `tracking_event`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Hands the open connection to RoomDatabase and starts the invalidation tracking
                // that createInvalidationTracker set up.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, "tracking_event_1");
        // The file name is config.name, which is "tracking_events" as getInstance passes it.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "tracking_event");
    }

    @Override
    public void clearAllTables() {
        // Removes every row but keeps the table and its schema.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `tracking_event`");
    }

    @Override
    public synchronized TrackingEventQueries trackingEventDao() {
        // The method is synchronized, so two threads cannot each build a DAO.
        if (dao == null) {
            dao = new TrackingEventDao(this);
        }
        return dao;
    }
}
