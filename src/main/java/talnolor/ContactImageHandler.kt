package talnolor

import android.graphics.Bitmap
import android.view.MenuItem
import androidx.lifecycle.MutableLiveData
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView

/**
 * The picture menu of the emergency contact screen (DispatchingClickListener kind 0 shows it): picking a picture
 * (camera or gallery) opens the cropper (a square, cut round as the profile picture is); the cropped picture
 * becomes [image]; removing it clears [image]. Made while the screen is created, as activity results require.
 */
class ContactImageHandler(private val fragment: EmergencyContactEditFragment) {
    /** The contact's picture; null: none. */
    val image = MutableLiveData<Bitmap?>()
    private val cropper = fragment.registerForActivityResult(CropImageContract()) { result ->
        if (result.isSuccessful) image.value = result.getBitmap(fragment.requireContext())
    }

    /** An item of the picture menu was chosen. */
    fun onMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            de.talnolor.android.R.id.emergency_menu_pick_picture -> {
                val options = CropImageOptions().apply {
                    fixAspectRatio = true
                    cropShape = CropImageView.CropShape.OVAL
                }
                cropper.launch(CropImageContractOptions(null, options))
            }
            de.talnolor.android.R.id.emergency_menu_remove_picture -> image.value = null
            else -> return false
        }
        return true
    }
}
