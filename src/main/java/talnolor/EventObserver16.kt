package talnolor

import android.graphics.Bitmap

/**
 * One observer serving several screens: [kind] picks the action and the target's type (11: the
 * profile picture screen's picked picture). Other kinds are not handled here.
 */
class EventObserver16(@JvmField val kind: Int, @JvmField val target: Any) : ValueObserver {
    override fun onChanged(value: Any?) {
        when (kind) {
            11 -> {
                val fragment = target as ProfilePictureUploadFragment
                val bitmap = value as Bitmap? ?: return
                // The picked picture is shown round and may be uploaded.
                fragment.selectedBitmap = bitmap
                ProfilePictureUploadFragment.CircularCutOutTask(fragment.profilePicture).execute(bitmap)
                fragment.viewModel.uploadEnabled.value = true
            }
        }
    }
}
