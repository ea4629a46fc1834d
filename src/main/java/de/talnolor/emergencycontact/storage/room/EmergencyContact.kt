package de.talnolor.emergencycontact.storage.room

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A person the user can call from the emergency contacts screen: a row of emergency_contact.
 */
@Entity(tableName = "emergency_contact")
data class EmergencyContact(
    val name: String?,
    val phoneNumber: String?,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
)
