package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.app.menu.actions.ShowEmergencyMenuAction
import de.talnolor.emergencycontact.storage.room.EmergencyContact
import de.talnolor.emergencycontact.storage.room.EmergencyContactDatabase
import de.talnolor.spf.R

/**
 * The emergency contacts: each with name and number (tap to edit), a button to add one, and the
 * menu action that opens the emergency screen.
 */
class HelpersFragment : BaseFragment() {
    init {
        addMenuAction(ShowEmergencyMenuAction { requireContext() }).setShowAsActionIfRoom(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.haf_nav_title_helpers))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_emergency_contacts, container, false)
        view.findViewById<View>(R.id.button_add_contact).setOnClickListener { edit(null) }
        return view
    }

    override fun onResume() {
        super.onResume()
        val view = requireView()
        loadEmergencyContacts(view) { contacts ->
            // Left (another screen opened) before the contacts were read: nothing to show them in.
            if (!isAdded) return@loadEmergencyContacts
            val list = view.findViewById<LinearLayout>(R.id.emergency_contacts)
            list.removeAllViews()
            for (contact in contacts) {
                val row = layoutInflater.inflate(R.layout.haf_view_emergency_contact, list, false)
                row.findViewById<TextView>(R.id.text_contact_name).text = contact.name
                row.findViewById<TextView>(R.id.text_contact_phone).text = contact.phoneNumber
                row.findViewById<View>(R.id.emergency_contact_actions).visibility = View.GONE
                row.setOnClickListener { edit(contact) }
                list.addView(row)
            }
            view.findViewById<View>(R.id.emergency_text_no_contacts).visibility = if (contacts.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun edit(contact: EmergencyContact?) {
        (requireActivity() as NavigationActivity).menuDelegate.showScreen(EmergencyContactEditFragment().also { it.contact = contact }, null, 7)
    }
}

/** Reads the stored contacts off the main thread and hands them to [show] on [view]'s thread. */
fun loadEmergencyContacts(view: View, show: (List<EmergencyContact>) -> Unit) {
    Thread {
        val contacts = EmergencyContactDatabase.getInstance(view.context).emergencyContactDao().getAll()
        view.post { show(contacts) }
    }.start()
}
