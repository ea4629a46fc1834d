/*
 * Opens the emergency contact database once per process. getInstance builds it lazily under the
 * file name "emergency_contacts", and emergencyContactDao hands out its DAO.
 */
package de.talnolor.emergencycontact.storage.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * The emergency contacts the user keeps (see EmergencyContactDatabase_Impl).
 */
@Database(entities = [EmergencyContact::class], version = 1, exportSchema = false)
abstract class EmergencyContactDatabase : RoomDatabase() {
    abstract fun emergencyContactDao(): EmergencyContactDao

    companion object {
        @Volatile
        private var instance: EmergencyContactDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): EmergencyContactDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, EmergencyContactDatabase::class.java, "emergency_contacts")
                .build().also { instance = it }
        }
    }
}
