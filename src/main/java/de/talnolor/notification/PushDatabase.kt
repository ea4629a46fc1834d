package de.talnolor.notification

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import de.talnolor.data.PushEvent
import talnolor.AboDatabaseMigrations
import talnolor.PushEventDao

/**
 * The push database: the subscription tables (connection_abo, interval_abo, journey_abo,
 * region_abo) and the messages received for them (push_event); see PushDatabase_Impl.
 */
@Database(entities = [PushEvent::class], version = 2, exportSchema = false)
abstract class PushDatabase : RoomDatabase() {
    abstract fun pushEventDao(): PushEventDao

    companion object {
        @Volatile
        private var instance: PushDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): PushDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, PushDatabase::class.java, "push_abos")
                // AboDatabaseMigrations takes the zone offset when it loads, so it is loaded only
                // when an old database is opened.
                .addMigrations(object : Migration(1, 2) {
                    override fun migrate(db: SupportSQLiteDatabase) = AboDatabaseMigrations.ABO_MIGRATION.migrate(db)
                })
                .build().also { instance = it }
        }
    }
}
