package talnolor;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * A table of values stored by id; deleteStatement removes the row of one id and value
 * (DeleteByIdCallable binds them; "IS" lets a NULL value match).
 */
public final class StorageDao {
    public final RoomDatabase database;
    public final SharedSQLiteStatement deleteStatement;

    public StorageDao(RoomDatabase database, String table) {
        this.database = database;
        String sql = "DELETE FROM `" + table + "` WHERE id = ? AND value IS ?";
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return sql;
            }
        };
    }
}
