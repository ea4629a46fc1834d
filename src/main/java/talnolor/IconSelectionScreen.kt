package talnolor

import android.content.Context

/**
 * Lets the user pick the icon of a quick destination ("take me there"); the icon's id goes back
 * under [requestKey] as TakeMeThereIconSelectionScreen.icon.
 */
class IconSelectionScreen : BaseFragment() {
    val requestKey: String
        get() = arguments?.getString("REQUEST_KEY") ?: ""

    /** Icons are drawables; an icon's id is its resource name, none for no icon (0). */
    class IconProvider(private val context: Context) {
        fun getIconId(icon: Int): String? = if (icon != 0) context.resources.getResourceEntryName(icon) else null
    }

    /** The icons on offer. */
    inner class IconAdapter {
        val outer: IconSelectionScreen
            get() = this@IconSelectionScreen
        val iconProvider: IconProvider
            get() = IconProvider(requireContext())

        /** One icon of the list; iconRes() is its drawable. */
        inner class IconViewHolder(private val icon: Int) {
            fun iconRes(): Int = icon
        }
    }
}
