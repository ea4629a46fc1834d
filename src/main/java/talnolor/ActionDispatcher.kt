package talnolor

import de.talnolor.maps.floorchooser.FloorChooserAdapter
import de.talnolor.maps.floorchooser.FloorChooserView

/**
 * A listener whose [kind] picks the action on [target]. 6: a floor picked in the floor chooser's
 * bottom sheet becomes the shown floor and the sheet closes.
 */
class ActionDispatcher(private val kind: Int, private val target: Any?) : FloorChooserAdapter.OnChooserClickListener {
    override fun onFloorChosen(floor: Any?) {
        when (kind) {
            else -> {
                val view = target as FloorChooserView
                view.floorSelection.value = floor
                view.bottomSheetDialog.dismiss()
            }
        }
    }
}
