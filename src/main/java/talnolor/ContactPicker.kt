package talnolor

import android.content.Context
import androidx.lifecycle.LifecycleOwner

/**
 * Picks a contact of the phone's address book: the pick comes back as the contact's URI, which
 * [ReceivedContactTask] reads (in [lifecycleOwner]'s scope) for [onContactPicked]: name and phone number.
 */
class ContactPicker(
    val context: Context,
    val lifecycleOwner: LifecycleOwner,
    val onContactPicked: (name: String?, phone: String?) -> Unit
)
