/*
 * SupportSQLiteDatabase implementation over a framework SQLiteDatabase. Most methods forward
 * directly to the wrapped database. Queries go through rawQueryWithFactory with a CursorFactory,
 * which binds the SupportSQLiteQuery's arguments onto the framework SQLiteQuery at the moment the
 * cursor is created. Statements are wrapped in FrameworkSQLiteStatement. Transactions begun here
 * must be ended here, with setTransactionSuccessful called in between for the work to commit.
 */
package talnolor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.sqlite.db.framework.FrameworkSQLiteProgram;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.util.Pair;

import java.util.List;

public final class SqliteDatabaseWrapper implements SupportSQLiteDatabase {
    /**
     * An empty selectionArgs array shared by every query, because the real argument binding
     * happens in CursorFactory.
     */
    public static final String[] EMPTY_ARGS = new String[0];
    public final SQLiteDatabase database;

    /**
     * Turns a SupportSQLiteQuery into a framework cursor by letting the query bind its own
     * arguments.
     */
    public final class CursorFactory implements SQLiteDatabase.CursorFactory {
        public final SupportSQLiteQuery supportQuery;

        public CursorFactory(SupportSQLiteQuery supportQuery) {
            this.supportQuery = supportQuery;
        }

        @Override
        public final Cursor newCursor(SQLiteDatabase sqLiteDatabase, SQLiteCursorDriver cursorDriver, String str, SQLiteQuery sqLiteQuery) {
            // Binding must come before the cursor is built. Placeholders left unbound are NULL to
            // SQLite.
            this.supportQuery.bindTo(new FrameworkSQLiteProgram(sqLiteQuery));
            return new SQLiteCursor(cursorDriver, str, sqLiteQuery);
        }
    }

    public SqliteDatabaseWrapper(SQLiteDatabase sqLiteDatabase) {
        this.database = sqLiteDatabase;
    }

    @Override
    public final void beginTransaction() {
        // Starts an exclusive transaction on the wrapped database; beginTransactionNonExclusive
        // below is the non-exclusive form.
        this.database.beginTransaction();
    }

    @Override
    public final void beginTransactionNonExclusive() {
        this.database.beginTransactionNonExclusive();
    }

    @Override
    public final void close() {
        this.database.close();
    }

    @Override
    public final SupportSQLiteStatement compileStatement(String str) {
        return new FrameworkSQLiteStatement(this.database.compileStatement(str));
    }

    @Override
    public final void endTransaction() {
        this.database.endTransaction();
    }

    @Override
    public final void execSql(String str) {
        this.database.execSQL(str);
    }

    public final List<Pair<String, String>> getAttachedDatabases() {
        return this.database.getAttachedDbs();
    }

    public final String getPath() {
        return this.database.getPath();
    }

    @Override
    public final boolean inTransaction() {
        return this.database.inTransaction();
    }

    public final long insert(String str, ContentValues contentValues) {
        // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row that clashes on a
        // unique key is replaced. With a null nullColumnHack, the call returns the new row id, or
        // -1 on failure.
        return this.database.insertWithOnConflict(str, null, contentValues, 5);
    }

    @Override
    public final boolean isOpen() {
        return this.database.isOpen();
    }

    @Override
    public final boolean isWriteAheadLoggingEnabled() {
        return this.database.isWriteAheadLoggingEnabled();
    }

    @Override
    public final Cursor query(SupportSQLiteQuery supportQuery) {
        SQLiteDatabase sqLiteDatabase = this.database;
        String sql = supportQuery.getSql();
        String[] selectionArgs = EMPTY_ARGS;
        // No CancellationSignal is passed, so the query cannot be cancelled from outside.
        return sqLiteDatabase.rawQueryWithFactory(new CursorFactory(supportQuery), sql, selectionArgs, null);
    }

    public final Cursor querySql(String str) {
        // A plain SQL string is wrapped in MapHolder so it goes through the same query path and
        // factory.
        return query(new MapHolder(str));
    }

    @Override
    public final void setTransactionSuccessful() {
        this.database.setTransactionSuccessful();
    }

    public final void upsertPreference(Object[] bindArgs) {
        // SQLite numbers the named parameters by first appearance. So bindArgs[0] is the key and
        // bindArgs[1] is long_value, and an existing row with the same key is replaced.
        this.database.execSQL("INSERT OR REPLACE INTO `Preference` (`key`, `long_value`) VALUES (@key, @long_value)", bindArgs);
    }
}
