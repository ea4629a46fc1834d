package talnolor;

import android.database.Cursor;

import de.talnolor.data.tracking.TrackingEvent;

import java.util.ArrayList;

/**
 * Reads and writes rows of the tracking_event table.
 */
public final class TrackingEventDao implements TrackingEventQueries {
   public final iy2 __db;
   public final TrackingEventInsertionAdapter insertionAdapter;

   public TrackingEventDao(iy2 __db) {
      this.__db = __db;
      this.insertionAdapter = new TrackingEventInsertionAdapter(__db);
   }

   @Override
   public void insert(TrackingEvent event) {
      // The insert runs between c() and k(). o() is reached only if the insert did not throw, and
      // k() runs either way.
      this.__db.b();
      this.__db.c();

      try {
         this.insertionAdapter.f(event);
         this.__db.o();
      } finally {
         this.__db.k();
      }

   }

   @Override
   public ArrayList getAll() {
      // Newest events come first.
      ny2 _statement = ny2.c(0, "SELECT * FROM tracking_event ORDER BY timestamp DESC");
      this.__db.b();
      Cursor _cursor = p00.b(this.__db, _statement, false);

      ArrayList _result;
      try {
         int _cursorIndexOfTrackingKey = g00.b(_cursor, "trackingKey");
         int _cursorIndexOfParameter = g00.b(_cursor, "parameter");
         int _cursorIndexOfTimestamp = g00.b(_cursor, "timestamp");
         int _cursorIndexOfId = g00.b(_cursor, "id");
         // The capacity is the cursor's row count.
         _result = new ArrayList(_cursor.getCount());

         while(true) {
            String _tmpTrackingKey;
            if (!_cursor.moveToNext()) {
               break;
            }

            // NULL trackingKey, parameter or timestamp columns become null. A NULL timestamp is
            // passed to the converter as null.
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

            DateTime _tmpTimestamp_1 = DateConverters.myCalendarFromTimestamp(_tmpTimestamp);
            TrackingEvent _item = new TrackingEvent(_tmpTrackingKey, _tmpParameter, _tmpTimestamp_1);
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result.add(_item);
         }
      } finally {
         // The cursor is closed and the statement released even if mapping a row throws.
         _cursor.close();
         _statement.e();
      }

      return _result;
   }
}
