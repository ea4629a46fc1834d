package talnolor

import android.graphics.Bitmap
import android.view.View
import androidx.lifecycle.Observer

/**
 * One observer serving several screens: [kind] picks the action and the target's type (11: the
 * profile picture screen's picked picture; 21: the quick-access locations of their settings screen). Other kinds
 * are not handled here.
 */
class EventObserver16(@JvmField val kind: Int, @JvmField val target: Any) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            11 -> {
                val fragment = target as ProfilePictureUploadFragment
                val bitmap = value as Bitmap? ?: return
                // The picked picture is shown round and may be uploaded. The task reads its parameters as a
                // Bitmap[]: the spread copy of one hands it that type (a plain argument would come as Object[]).
                fragment.selectedBitmap = bitmap
                val params: Array<Bitmap> = arrayOf(bitmap)
                ProfilePictureUploadFragment.CircularCutOutTask(fragment.profilePicture).execute(*params)
                fragment.viewModel.uploadEnabled.value = true
            }
            21 -> {
                // The list shows the locations; the empty text shows without any, the limit notice (and no add
                // button) once TAKEMETHERE_MAX_ITEM_COUNT (default 5) are there.
                val fragment = target as TakeMeThereSettingsFragment
                val items = value as List<Any?>? ?: emptyList()
                val max = AppConfig2.instance.getString("TAKEMETHERE_MAX_ITEM_COUNT", null)?.toIntOrNull() ?: 5
                fragment.adapter?.submitList(items)
                fragment.emptyText?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                fragment.maxItemCountView?.visibility = if (items.size >= max) View.VISIBLE else View.GONE
                fragment.addButton?.visibility = if (items.size >= max) View.GONE else View.VISIBLE
            }
        }
    }
}
