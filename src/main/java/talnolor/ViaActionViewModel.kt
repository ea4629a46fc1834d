/*
 * Presents a location action as a bold, clickable, expandable header row. Its label and icon are
 * read once from the action, and the base class gets an empty Location.
 */
package talnolor

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import de.talnolor.data.Location

internal class ViaActionViewModel(
    context: Context,
    val action: LocationItem
) : LocationHeaderViewModel(context, Location()) {

    private val label = EventLiveData(action.name)
    private val icon = EventLiveData(ContextCompat.getDrawable(context, action.iconRes))

    override fun getIcon(): LiveData<Drawable?> {
        return icon
    }

    override val isClickable = true
    override val isExpandable = true
    override val typeface: Typeface = Typeface.DEFAULT_BOLD
    override val isHighlighted = false

    /**
     * Reports a location for every action type except current position.
     */
    override fun hasLocation(): Boolean {
        return action.type != LocationItem.Type.CURRENT_POS
    }

    override fun getLabel(): LiveData<CharSequence> {
        return label
    }
}
