/*
 * Runs the emergency contact queries against a RoomDatabase. getAll reads rows through a pooled
 * RoomSQLiteQuery. insert, update and delete each compile a statement, bind the contact's fields
 * and run it inside a transaction, which is marked successful only after the statement has run.
 * insert and update share change, which binds name, phone number and id at parameters 1 to 3;
 * delete binds only the id. Each method first makes Room's check against being called from within
 * a suspending transaction.
 */
package de.talnolor.emergencycontact.storage.room

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement

/**
 * What Room's compiler would generate for EmergencyContactDao: each change runs in a transaction,
 * values go in as statement parameters.
 */
class EmergencyContactDao_Impl(private val db: RoomDatabase) : EmergencyContactDao {

    override fun getAll(): List<EmergencyContact> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM emergency_contact ORDER BY name", 0)
        db.assertNotSuspendingTransaction()
        // use closes the cursor, and release returns the query to RoomSQLiteQuery's pool.
        return db.query(query).use { c ->
            val name = c.getColumnIndexOrThrow("name")
            val phone = c.getColumnIndexOrThrow("phoneNumber")
            val id = c.getColumnIndexOrThrow("id")
            val result = ArrayList<EmergencyContact>(c.count)
            while (c.moveToNext()) {
                result.add(EmergencyContact(if (c.isNull(name)) null else c.getString(name),
                    if (c.isNull(phone)) null else c.getString(phone), c.getLong(id)))
            }
            query.release()
            result
        }
    }

    /**
     * nullif turns the id 0 of a contact not stored yet into NULL, so AUTOINCREMENT picks the id.
     * For example, if 4 is the highest id used, the row gets 5 and executeInsert returns 5. A
     * nonzero id that is already taken fails, and the transaction rolls back.
     */
    override fun insert(contact: EmergencyContact): Long = change("INSERT INTO `emergency_contact` (`name`,`phoneNumber`,`id`) VALUES (?,?,nullif(?,0))", contact) {
        it.executeInsert()
    }

    override fun update(contact: EmergencyContact) {
        // Matches the row by the id at parameter 3; an id of 0 matches no row.
        change("UPDATE `emergency_contact` SET `name` = ?,`phoneNumber` = ? WHERE `id` = ?", contact) { it.executeUpdateDelete() }
    }

    override fun delete(contact: EmergencyContact) {
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        try {
            val statement = db.compileStatement("DELETE FROM `emergency_contact` WHERE `id` = ?")
            statement.bindLong(1, contact.id)
            statement.use { it.executeUpdateDelete() }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** Binds name, phone number and id (in this order) and runs [run] in a transaction. */
    private fun <T> change(sql: String, contact: EmergencyContact, run: (SupportSQLiteStatement) -> T): T {
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        try {
            val statement = db.compileStatement(sql)
            contact.name?.let { statement.bindString(1, it) } ?: statement.bindNull(1)
            contact.phoneNumber?.let { statement.bindString(2, it) } ?: statement.bindNull(2)
            statement.bindLong(3, contact.id)
            // The transaction is marked successful only after run has returned. An exception skips
            // this, and endTransaction then rolls the change back.
            return statement.use { run(it) }.also { db.setTransactionSuccessful() }
        } finally {
            db.endTransaction()
        }
    }
}
