/*
 * Runs one delete through the DAO's shared prepared statement. It binds the id as argument 1 and
 * the value, or SQL NULL, as argument 2, runs the statement inside a transaction and returns Unit.
 */
package talnolor;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

public final class DeleteByIdCallable implements Callable {
    public final StorageDao db;
    public final long id;
    public final String value;

    public DeleteByIdCallable(StorageDao db, long id, String value) {
        this.db = db;
        this.id = id;
        this.value = value;
    }

    @Override
    public final Object call() {
        SupportSQLiteStatement statement = this.db.deleteStatement.acquire();
        statement.bindLong(1, this.id);
        String value = this.value;
        // A null value is bound with bindNull because bindString does not take null.
        if (value == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value);
        }

        this.db.database.beginTransaction();

        Object result;
        try {
            statement.executeUpdateDelete();
            this.db.database.setTransactionSuccessful();
            result = kotlin.Unit.INSTANCE;
        } finally {
            this.db.database.endTransaction();
            this.db.deleteStatement.release(statement);
        }

        return result;
    }
}
