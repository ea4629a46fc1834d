/*
 * Builds PushDatabase's storage by hand: on a fresh database the open helper creates the four
 * subscription tables and push_event. The same TABLES list feeds the invalidation tracker,
 * dropping and clearing. The subscription tables share ABO_COLUMNS and add their own kind's
 * columns. The DAO is made on first request and reused.
 */
package de.talnolor.notification;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import talnolor.PushEventDao;

/**
 * What Room's compiler would generate for PushDatabase: the tables on first open (the columns the
 * migration and LoadAboListTask name) and the one DAO.
 */
public final class PushDatabase_Impl extends PushDatabase {
    /**
     * Columns every subscription table starts with; id is the key, and the NOT NULL integer flags
     * default to 0 so a row inserted without them still fits.
     */
    private static final String ABO_COLUMNS = "`id` TEXT NOT NULL PRIMARY KEY, `status` TEXT, `selectedWeekdays` TEXT, `partDescription` TEXT, "
            + "`monitorFlags` TEXT, `endDate` INTEGER, `subscribedChannelIds` TEXT, `noSound` INTEGER NOT NULL DEFAULT 0, `pauseLimit` INTEGER, "
            + "`notifyDepartureWithoutRTMin` INTEGER NOT NULL DEFAULT 0, `notifyLeadTime` INTEGER NOT NULL DEFAULT 0, `notifyInitialDelay` INTEGER NOT NULL DEFAULT 0";
    /**
     * createInvalidationTracker, dropAllTables and clearAllTables all walk this array, so a new
     * table needs an entry here as well as a CREATE statement.
     */
    private static final String[] TABLES = {"connection_abo", "interval_abo", "journey_abo", "region_abo", "push_event"};
    private volatile PushEventDao dao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Version 2 here must match PushDatabase's declared version and the target of its 1-to-2
        // migration.
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `connection_abo` (" + ABO_COLUMNS + ", `connection` TEXT, `reqParams` TEXT, `baimCtxRecon` TEXT, `isNavigationAbo` INTEGER NOT NULL DEFAULT 0, `checksum` TEXT, `checksumAnyDay` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `interval_abo` (" + ABO_COLUMNS + ", `reqParams` TEXT, `baimCtxRecon` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `journey_abo` (" + ABO_COLUMNS + ", `journey` TEXT, `journeyId` TEXT, `journeyDepartureLocation` TEXT, `journeyArrivalLocation` TEXT, `journeyDepartureTime` INTEGER, `journeyArrivalTime` INTEGER)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `region_abo` (" + ABO_COLUMNS + ", `regionId` INTEGER NOT NULL, `regionName` TEXT)");
                // Each received message gets its own row; the messaging service stores the id that
                // insert returns back on the event.
                db.execSQL("CREATE TABLE IF NOT EXISTS `push_event` (`aboId` TEXT NOT NULL, `received` INTEGER NOT NULL, `message` TEXT NOT NULL, `timestamp` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Room keeps the opened database in mDatabase, and the tracker set up on it lets
                // observing queries hear of table changes.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
            }
        }, "push_abos_2");
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        for (String table : TABLES) {
            getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `" + table + "`");
        }
    }

    @Override
    public synchronized PushEventDao pushEventDao() {
        // Checked inside the synchronized method, so concurrent callers share one PushEventDao.
        if (dao == null) {
            dao = new PushEventDao(this);
        }
        return dao;
    }
}
