package haf

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import de.talnolor.emergencycontact.storage.room.EmergencyContact
import de.talnolor.emergencycontact.storage.room.EmergencyContactDatabase
import java.io.File

/**
 * Editing one emergency contact ([contact], null for a new one): its name and phone number; a
 * contact needs a name.
 */
class EmergencyContactEditViewModel(application: Application) : AndroidViewModel(application) {
    var contact: EmergencyContact? = null
        set(value) {
            field = value
            name.value = value?.name
            phoneNumber.value = value?.phoneNumber
        }
    /** The picture the screen shows (stored or newly chosen), kept for the screen restored after a turn. */
    var shownImage: Bitmap? = null
    val name = MutableLiveData<String?>()
    val phoneNumber = MutableLiveData<String?>()
    /** The contact's name as the delete confirmation shows it. */
    val contactName: MutableLiveData<String?> get() = name
    val form = ContactForm()

    init {
        name.observeForever { value ->
            form.nameValidation = validateName(value)
            // With no stored contact any name counts as changed.
            form.nameChanged = contact == null || contact?.name != value
            form.update()
        }
        phoneNumber.observeForever { form.update() }
    }

    /** An empty or blank name is refused. */
    fun validateName(name: String?): Boolean = !name.isNullOrBlank()

    /** Whether the form may be saved: a valid name that differs from the stored one. */
    inner class ContactForm {
        val outer: EmergencyContactEditViewModel get() = this@EmergencyContactEditViewModel
        var nameValidation = false
        var nameChanged = false
        val canSave = MutableLiveData(false)

        fun update() {
            canSave.value = nameValidation && (nameChanged || contact?.phoneNumber != phoneNumber.value)
        }
    }

    /**
     * The contact's picture while it is edited (haf.ChangeObserver kind 1): whether there is one
     * and whether it differs from the picture [owner] has stored; [updateState] shows the result.
     */
    interface EditState {
        var hasImage: Boolean
        var imageChanged: Boolean
        val owner: ImageOwner

        fun updateState()
    }

    /** Holds the stored contact picture ([contact], null when none is stored). */
    interface ImageOwner {
        val contact: StoredImage?
    }

    /** A stored picture. */
    interface StoredImage {
        val drawable: Drawable?
    }

    /**
     * Stores the contact with its picture [image] (null: none; off the main thread); false, storing nothing, when the
     * name is refused.
     */
    fun save(image: Bitmap?): Boolean {
        if (!validateName(name.value)) return false
        val edited = EmergencyContact(name.value!!.trim(), phoneNumber.value, contact?.id ?: 0)
        val dao = EmergencyContactDatabase.getInstance(getApplication()).emergencyContactDao()
        Thread {
            val id = if (edited.id == 0L) dao.insert(edited) else edited.id.also { dao.update(edited) }
            val file = imageFile(id)
            if (image == null) file.delete() else file.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }.apply { start() }.join()
        return true
    }

    fun delete() {
        val stored = contact ?: return
        Thread { EmergencyContactDatabase.getInstance(getApplication()).emergencyContactDao().delete(stored) }.apply { start() }.join()
        imageFile(stored.id).delete()
    }

    /** The stored contact's picture, null when it has none (or no contact is stored). */
    fun storedImage(): Bitmap? =
        contact?.let { imageFile(it.id) }?.takeIf { it.exists() }?.readBytes()?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    /** A contact's picture is kept beside it, a PNG in the app's files named by the contact's id. */
    private fun imageFile(id: Long) = File(getApplication<Application>().filesDir, "emergency_contact_$id.png")
}
