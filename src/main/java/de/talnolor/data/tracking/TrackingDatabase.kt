/*
 * Opens the tracking event database once per process: getInstance builds it lazily on the
 * application context, and trackingEventDao hands out its queries.
 */
package de.talnolor.data.tracking

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import talnolor.TrackingEventQueries

/**
 * The debug tracker's database of logged events (see TrackingDatabase_Impl).
 */
@Database(entities = [TrackingEvent::class], version = 1, exportSchema = false)
abstract class TrackingDatabase : RoomDatabase() {
    abstract fun trackingEventDao(): TrackingEventQueries

    companion object {
        @Volatile
        private var instance: TrackingDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): TrackingDatabase = instance ?: synchronized(this) {
            // The first read returns an existing instance without locking; the second check, under
            // the lock, keeps two racing callers from building two databases.
            instance ?: Room.databaseBuilder(context.applicationContext, TrackingDatabase::class.java, "tracking_events")
                .build().also { instance = it }
        }
    }
}
