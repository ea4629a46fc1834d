package de.talnolor.emergencycontact.storage.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/**
 * The stored emergency contacts (see EmergencyContactDao_Impl); called off the main thread.
 */
@Dao
interface EmergencyContactDao {
    /** All contacts by name. */
    @Query("SELECT * FROM emergency_contact ORDER BY name")
    fun getAll(): List<EmergencyContact>

    /** Stores a new contact; returns its id. */
    @Insert
    fun insert(contact: EmergencyContact): Long

    @Update
    fun update(contact: EmergencyContact)

    @Delete
    fun delete(contact: EmergencyContact)
}
