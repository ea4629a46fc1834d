package talnolor

import android.view.MenuItem
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView

/**
 * The picture menu of the profile picture screen: picking one (camera or gallery) opens the
 * cropper (a square, cut round later); the cropped picture goes to the view model's events.
 * Registered while the screen attaches, as activity results require.
 */
class ProfileImageMenuHandler(private val viewModel: PictureViewModel, private val activity: HostActivity, fragment: ProfilePictureUploadFragment) :
    MenuItem.OnMenuItemClickListener {
    private val cropper = fragment.registerForActivityResult(CropImageContract()) { result -> onCropped(result) }

    /** A successful crop's picture becomes the picked one. */
    fun onCropped(result: CropImageView.CropResult) {
        if (result.isSuccessful) viewModel.events.postValue(result.getBitmap(activity))
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val options = CropImageOptions().apply {
            fixAspectRatio = true
            cropShape = CropImageView.CropShape.OVAL
        }
        cropper.launch(CropImageContractOptions(null, options))
        return true
    }
}
