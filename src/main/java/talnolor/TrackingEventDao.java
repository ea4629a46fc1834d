/*
 * Reads and writes TrackingEvent rows in the tracking_event table through Room. insert wraps the
 * insertion adapter in a transaction. getAll maps every row, newest timestamp first, into a
 * TrackingEvent list and converts the stored long timestamp back into a DateTime.
 */
package talnolor;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import de.talnolor.data.tracking.TrackingEvent;

import java.util.ArrayList;

public final class TrackingEventDao implements TrackingEventQueries {
   public final RoomDatabase __db;
   public final TrackingEventInsertionAdapter insertionAdapter;

   public TrackingEventDao(RoomDatabase __db) {
      this.__db = __db;
      this.insertionAdapter = new TrackingEventInsertionAdapter(__db);
   }

   @Override
   public void insert(TrackingEvent event) {
      // If insert throws, setTransactionSuccessful is skipped, and endTransaction in finally rolls
      // the write back.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.insertionAdapter.insert(event);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public ArrayList getAll() {
      // The query has no bind arguments, hence the count 0; the statement comes from Room's pool
      // and is released in finally.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tracking_event ORDER BY timestamp DESC", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false);

      ArrayList _result;
      try {
         // Columns are found by name and a missing one throws, so the mapping doesn't depend on
         // column order.
         int _cursorIndexOfTrackingKey = CursorUtil.getColumnIndexOrThrow(_cursor, "trackingKey");
         int _cursorIndexOfParameter = CursorUtil.getColumnIndexOrThrow(_cursor, "parameter");
         int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         _result = new ArrayList(_cursor.getCount());

         while(true) {
            String _tmpTrackingKey;
            if (!_cursor.moveToNext()) {
               break;
            }

            // Each nullable column is checked before it is read: a NULL trackingKey or parameter
            // becomes null, and a NULL timestamp reaches the converter as null.
            boolean _tmpIsNull = _cursor.isNull(_cursorIndexOfTrackingKey);
            Long _tmpTimestamp = null;
            if (_tmpIsNull) {
               _tmpTrackingKey = null;
            } else {
               _tmpTrackingKey = _cursor.getString(_cursorIndexOfTrackingKey);
            }

            String _tmpParameter;
            _tmpParameter = _cursor.isNull(_cursorIndexOfParameter) ? null : _cursor.getString(_cursorIndexOfParameter);
            if (!_cursor.isNull(_cursorIndexOfTimestamp)) {
               _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            }

            DateTime _tmpTimestamp_1 = SerializationConverters.myCalendarFromTimestamp(_tmpTimestamp);
            TrackingEvent _item = new TrackingEvent(_tmpTrackingKey, _tmpParameter, _tmpTimestamp_1);
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result.add(_item);
         }
      } finally {
         // The cursor is closed and the statement released even when mapping fails.
         _cursor.close();
         _statement.release();
      }

      return _result;
   }
}
