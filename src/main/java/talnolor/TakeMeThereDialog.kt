package talnolor

import android.view.View
import androidx.fragment.app.DialogFragment

/**
 * The dialog of a quick-access contact: its button (DispatchingClickListener kind 24) reports a click on the
 * [selectedContact] through the contact's [ContactClickHandler], with the dialog's window as the anchor.
 */
class TakeMeThereDialog : DialogFragment() {
    /** A contact offered in the dialog. */
    class Contact(val name: String) {
        val clickHandler = ContactClickHandler()
    }

    /** Where and when the contact was clicked; [clickEvent] signals the click to its observers. */
    class ContactClickHandler {
        var anchorView: View? = null
        var clickTime = 0L
        val clickEvent = SignalLiveData<Unit>()
    }

    var selectedContact: Contact? = null
}
