/*
 * Room queries for the tracking_event table: insert replaces any row with the same primary key,
 * and getAll returns every event, newest timestamp first.
 */
package talnolor;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import de.talnolor.data.tracking.TrackingEvent;

import java.util.ArrayList;

/**
 * The tracking_event table's queries; TrackingEventDao implements them.
 */
@Dao
public interface TrackingEventQueries {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TrackingEvent event);

    @Query("SELECT * FROM tracking_event ORDER BY timestamp DESC")
    ArrayList getAll();
}
