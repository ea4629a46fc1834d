package de.talnolor.data.tracking

import androidx.room.Entity
import androidx.room.PrimaryKey
import talnolor.DateTime

/**
 * One logged tracking event: a row of tracking_event. The id 0 means "not stored yet"; the
 * insert lets the database pick it.
 */
@Entity(tableName = "tracking_event")
class TrackingEvent @JvmOverloads constructor(
    val trackingKey: String?,
    val parameter: String?,
    val timestamp: DateTime? = DateTime()
) {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
