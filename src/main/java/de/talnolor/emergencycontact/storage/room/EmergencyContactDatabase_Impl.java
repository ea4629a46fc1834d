/*
 * Sets up the emergency_contact table for EmergencyContactDatabase. createOpenHelper wires a
 * RoomOpenHelper whose delegate creates or drops the table, createInvalidationTracker watches that
 * table, and emergencyContactDao lazily builds one EmergencyContactDao_Impl on this database.
 */
package de.talnolor.emergencycontact.storage.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;


/**
 * What Room's compiler would generate for EmergencyContactDatabase: Room.databaseBuilder finds it by name,
 * creates the table on first open and hands out the one DAO.
 */
public final class EmergencyContactDatabase_Impl extends EmergencyContactDatabase {
    private volatile EmergencyContactDao dao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Version 1 matches the @Database version. RoomOpenHelper stores the identity string
        // "emergency_contact_1" and checks it on each open, so a changed schema needs a new one.
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // AUTOINCREMENT lets an insert with a NULL id get a fresh id;
                // EmergencyContactDao_Impl.insert turns the id 0 into NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `emergency_contact` (`name` TEXT, `phoneNumber` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `emergency_contact`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Hands the open connection to RoomDatabase and starts the invalidation tracking
                // set up in createInvalidationTracker.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, "emergency_contact_1");
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "emergency_contact");
    }

    @Override
    public void clearAllTables() {
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `emergency_contact`");
    }

    @Override
    public synchronized EmergencyContactDao emergencyContactDao() {
        // The method is synchronized, so two threads cannot each build a DAO.
        if (dao == null) {
            dao = new EmergencyContactDao_Impl(this);
        }
        return dao;
    }
}
