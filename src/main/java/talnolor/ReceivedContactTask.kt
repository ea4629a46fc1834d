/*
 * Looks up a picked contact and passes its name and phone number to the picker. Both lookups run
 * inside one IO block. The first query on the contact URI yields the display name and row id. The
 * second query searches the phone table by that id. The pair is then delivered back on the
 * caller's dispatcher.
 */
package talnolor

import android.net.Uri
import android.provider.ContactsContract
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the name and first phone number of the contact at [contactUri] (off the main thread) and hands
 * them to [picker]. [continuation] is the caller's continuation (null: none).
 */
class ReceivedContactTask(private val picker: ContactPicker, private val contactUri: String, private val continuation: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val resolver = picker.context.contentResolver
        val (name, phone) = withContext(Dispatchers.IO) {
            var name: String? = null
            var id: String? = null
            // A null cursor leaves both name and id null.
            resolver.query(Uri.parse(contactUri), null, null, null, null)?.use {
                if (it.moveToFirst()) {
                    name = it.getString(it.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME))
                    id = it.getString(it.getColumnIndexOrThrow(ContactsContract.Contacts._ID))
                }
            }
            // Without an id the phone query is skipped and phone stays null.
            val phone = id?.let { contactId ->
                resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER),
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(contactId), null)?.use {
                    // Column 0 is NUMBER, the only projected column; with several numbers, the
                    // provider's first row wins.
                    if (it.moveToFirst()) it.getString(0) else null
                }
            }
            name to phone
        }
        // Either value may be null, so the picker must handle a missing name or number.
        picker.onContactPicked(name, phone)
    }
}
