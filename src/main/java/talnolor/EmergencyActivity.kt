package talnolor

import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.spf.R

/**
 * The emergency screen: every emergency contact with buttons to call it or send it the emergency
 * text message. Without a phone or messaging app the user is told so (the dispatchers' dialogs).
 */
class EmergencyActivity : AppCompatActivity() {
    /** The context a call is dialled from: this screen. */
    val context: Context get() = this

    /** The screen the emergency text message is sent from: this screen. */
    val activity: EmergencyActivity get() = this

    /** The screen's state: the emergency text message. */
    val viewModel = EmergencyViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.haf_activity_emergency)
        viewModel.message.value = getString(R.string.haf_emergency_sms_text)
        val list = findViewById<LinearLayout>(R.id.emergency_contacts)
        // The rows' buttons go through the dispatchers: a call (ClickDispatcher kind 0), the text message
        // (ClickActionListener kind 2); both reach this screen through the contact list's listener.
        val handler = EmergencyContactClickHandler(EmergencyContactClickHandler.ContactList(this))
        loadEmergencyContacts(list) { contacts ->
            for (contact in contacts) {
                val row = layoutInflater.inflate(R.layout.haf_view_emergency_contact, list, false)
                row.findViewById<TextView>(R.id.text_contact_name).text = contact.name
                row.findViewById<TextView>(R.id.text_contact_phone).text = contact.phoneNumber
                val call = EmergencyCall(contact, handler)
                row.findViewById<TextView>(R.id.button_contact_call).setOnClickListener(ClickDispatcher(0, call))
                row.findViewById<TextView>(R.id.button_contact_sms).setOnClickListener(ClickActionListener(2, call))
                list.addView(row)
            }
            findViewById<TextView>(R.id.emergency_text_no_contacts).visibility = if (contacts.isEmpty()) TextView.VISIBLE else TextView.GONE
        }
    }
}

/** The screen that dials an emergency contact. */
typealias EmergencyDialer = EmergencyActivity

/** The screen that sends an emergency contact the emergency text message. */
typealias EmergencyCallback = EmergencyActivity

/** The emergency screen's state: [message], the text sent to a contact. */
class EmergencyViewModel {
    val message = androidx.lifecycle.MutableLiveData<String?>()
}
