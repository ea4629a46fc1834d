/*
 * Binds a TrackingEvent's fields to Room's insert statement for the tracking_event table.
 */
package talnolor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.talnolor.data.tracking.TrackingEvent;

public final class TrackingEventInsertionAdapter extends EntityInsertionAdapter {
   public TrackingEventInsertionAdapter(RoomDatabase database) {
      super(database);
   }

   // SQL used to insert a tracking event
   @Override
   public final String createQuery() {
      // OR REPLACE overwrites a row that conflicts on a unique key instead of failing; nullif
      // binds an id of 0 as NULL, while any other id, such as 7, is stored as given.
      return "INSERT OR REPLACE INTO `tracking_event` (`trackingKey`,`parameter`,`timestamp`,`id`) VALUES (?,?,?,nullif(?, 0))";
   }

   // binds the event's fields to the insert statement
   @Override
   public final void bind(SupportSQLiteStatement statement, Object entityObject) {
      TrackingEvent entity = (TrackingEvent) entityObject;
      if (entity.getTrackingKey() == null) {
         statement.bindNull(1);
      } else {
         statement.bindString(1, entity.getTrackingKey());
      }

      if (entity.getParameter() == null) {
         statement.bindNull(2);
      } else {
         statement.bindString(2, entity.getParameter());
      }

      // Placeholders are 1-based and follow the column order of the query; the timestamp is
      // converted to a nullable long before it is bound.
      Long _tmp = SerializationConverters.myCalendarToTimestamp(entity.getTimestamp());
      if (_tmp == null) {
         statement.bindNull(3);
      } else {
         statement.bindLong(3, _tmp);
      }

      statement.bindLong(4, entity.getId());
   }
}
