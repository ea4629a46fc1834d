package talnolor

import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.spf.R
import de.talnolor.utils.AppUtils

/**
 * The emergency screen: every emergency contact with buttons to call it or send it the emergency
 * text message. Without a phone or messaging app the user is told so.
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
        loadEmergencyContacts(list) { contacts ->
            for (contact in contacts) {
                val row = layoutInflater.inflate(R.layout.haf_view_emergency_contact, list, false)
                row.findViewById<TextView>(R.id.text_contact_name).text = contact.name
                row.findViewById<TextView>(R.id.text_contact_phone).text = contact.phoneNumber
                row.findViewById<TextView>(R.id.button_contact_call).setOnClickListener {
                    if (!AppUtils.dialPhoneNumber(this, contact.phoneNumber)) notPossible(R.string.haf_emergency_no_phone_app)
                }
                row.findViewById<TextView>(R.id.button_contact_sms).setOnClickListener {
                    if (!AppUtils.sendSMS(this, viewModel.message.value ?: "", contact.phoneNumber)) notPossible(R.string.haf_emergency_no_sms_app)
                }
                list.addView(row)
            }
            findViewById<TextView>(R.id.emergency_text_no_contacts).visibility = if (contacts.isEmpty()) TextView.VISIBLE else TextView.GONE
        }
    }

    private fun notPossible(message: Int) {
        AlertDialog.Builder(this).setTitle(R.string.haf_emergency_not_possible).setMessage(message)
            .setPositiveButton(R.string.haf_ok, null).show()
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
