/*
 * Defines the Room migration from schema version 1 to 2, which subtracts one fixed offset from
 * every stored time column of the four abo tables and push_event.
 */
package talnolor

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object AboDatabaseMigrations {
    @JvmField
    val ABO_MIGRATION: Migration = (object : Migration(1, 2) {
        // Computed once, when the migration object is created, from DateTime(0) and its offset at
        // that instant; e.g. an offset of 3600 turns an endDate of 10000 into 6400.
        val timeOffset = DateTime(0).run { getOffset(getMillis()) }

        override fun migrate(database: SupportSQLiteDatabase) {
            // runCatching discards any SQL error, so a failing statement skips the later ones
            // while migrate still returns normally.
            kotlin.runCatching {
                database.execSQL("UPDATE connection_abo SET endDate = endDate - " + this.timeOffset + ", pauseLimit = pauseLimit - " + this.timeOffset)
                database.execSQL("UPDATE interval_abo SET endDate = endDate - " + this.timeOffset + ", pauseLimit = pauseLimit - " + this.timeOffset)
                database.execSQL("UPDATE journey_abo SET endDate = endDate - " + this.timeOffset + ", pauseLimit = pauseLimit - " + this.timeOffset + ", journeyDepartureTime = journeyDepartureTime - " + this.timeOffset + ", journeyArrivalTime = journeyArrivalTime - " + this.timeOffset)
                database.execSQL("UPDATE region_abo SET endDate = endDate - " + this.timeOffset + ", pauseLimit = pauseLimit - " + this.timeOffset)
                database.execSQL("UPDATE push_event SET received = received - " + this.timeOffset + ", timestamp = timestamp - " + this.timeOffset)
            }
        }
    })
}
