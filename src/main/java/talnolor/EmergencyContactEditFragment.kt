package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import de.talnolor.emergencycontact.storage.room.EmergencyContact
import de.talnolor.spf.R
import haf.EmergencyContactEditViewModel

/** The contact's screen under the name the delete confirmation uses. */
typealias EmergencyContactDetailsFragment = EmergencyContactEditFragment

/**
 * Adds an emergency contact ([contact] null) or edits or deletes [contact]. Saving with an empty
 * name is refused and the name field shows why.
 */
class EmergencyContactEditFragment : BaseFragment() {
    var contact: EmergencyContact? = null
    lateinit var viewModel: EmergencyContactEditViewModel
    /** The contact's picture and its menu (DispatchingClickListener kind 0). */
    lateinit var contactImageHandler: ContactImageHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[EmergencyContactEditViewModel::class.java]
        contactImageHandler = ContactImageHandler(this)
        if (savedInstanceState == null) {
            viewModel.contact = contact
            contactImageHandler.image.value = viewModel.storedImage()
        } else {
            // restored in a recreated activity (a turn): the contact and the picture shown are the view model's
            contact = viewModel.contact
            contactImageHandler.image.value = viewModel.shownImage
        }
        contactImageHandler.image.observe(this) { viewModel.shownImage = it }
        setTitle(getString(if (contact == null) R.string.haf_emergency_add_contact else R.string.haf_emergency_edit_contact))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_emergency_contact_edit, container, false)
        val name = view.findViewById<EditText>(R.id.input_contact_name)
        val phone = view.findViewById<EditText>(R.id.input_contact_phone)
        name.setText(viewModel.name.value)
        phone.setText(viewModel.phoneNumber.value)
        name.doAfterTextChanged { viewModel.name.value = it?.toString() }
        phone.doAfterTextChanged { viewModel.phoneNumber.value = it?.toString() }
        // The picture button opens the picture menu; it shows the picture chosen, else the camera icon.
        val image = view.findViewById<ImageButton>(R.id.button_contact_image)
        image.setOnClickListener(DispatchingClickListener(0, this))
        contactImageHandler.image.observe(viewLifecycleOwner) {
            if (it != null) image.setImageBitmap(it) else image.setImageResource(android.R.drawable.ic_menu_camera)
        }
        val save = view.findViewById<View>(R.id.button_save_contact)
        viewModel.form.canSave.observe(viewLifecycleOwner) { save.alpha = if (it) 1f else 0.5f }
        save.setOnClickListener {
            if (viewModel.save(contactImageHandler.image.value)) {
                close()
            } else {
                name.error = getString(R.string.haf_emergency_name_missing)
            }
        }
        view.findViewById<View>(R.id.button_delete_contact).apply {
            visibility = if (contact == null) View.GONE else View.VISIBLE
            // ClickActionListener kind 1 asks before deleting: deleted only when confirmed.
            setOnClickListener(ClickActionListener(1, this@EmergencyContactEditFragment))
        }
        return view
    }

    fun close() {
        (requireActivity() as NavigationActivity).menuDelegate.goBack()
    }
}
