/*
 * Deletes every push_event row whose aboId is in the given list as one Callable run. It builds an
 * IN clause with one placeholder per id, binds the ids, and executes the delete inside a database
 * transaction, returning Kotlin's Unit.
 */
package talnolor;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public final class DeletePushEventsCallable implements Callable {
    public final PushEventDao database;
    public final List aboIds;

    public DeletePushEventsCallable(PushEventDao database, ArrayList aboIds) {
        this.database = database;
        this.aboIds = aboIds;
    }

    @Override
    public final Object call() {
        StringBuilder builder = new StringBuilder("DELETE FROM push_event WHERE aboId IN (");
        // Room's helper writes one comma-separated ? per element, so three ids give IN (?,?,?).
        androidx.room.util.StringUtil.appendPlaceholders(builder, this.aboIds.size());
        builder.append(")");
        String sb = builder.toString();
        SupportSQLiteStatement compileStatement = this.database.db.compileStatement(sb);
        // SQLite bind positions start at 1, and each position matches the id's place in the list.
        int i = 1;
        for (String str : (List<String>) this.aboIds) {
            if (str == null) {
                // A null id is bound as SQL NULL, which an IN comparison never matches, so it
                // deletes nothing.
                compileStatement.bindNull(i);
            } else {
                compileStatement.bindString(i, str);
            }
            i++;
        }
        // Only the execution runs in the transaction. If executeUpdateDelete throws,
        // setTransactionSuccessful is skipped and endTransaction in the finally block rolls the
        // delete back.
        this.database.db.beginTransaction();
        try {
            compileStatement.executeUpdateDelete();
            this.database.db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.database.db.endTransaction();
        }
    }
}
