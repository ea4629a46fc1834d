package de.talnolor.maps.floorchooser

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import talnolor.CallbackHolder

/**
 * Picks the floor the map shows: the floors of [floorModel] in a strip; the full list opens in a
 * bottom sheet ([bottomSheetDialog]). Shown only for two or more floors.
 */
class FloorChooserView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var floorModel: FloorModel? = null
    val floorViewModel: FloorModel get() = floorModel!!
    /** The floor shown (null: the default floor). */
    val floorSelection = MutableLiveData<Any?>()
    lateinit var bottomSheetDialog: BottomSheetDialog
    /** Taps on a floor of the strip; a [CallbackHolder] of this view. */
    val chooserClickListener: FloorChooserAdapter.OnChooserClickListener = ChooserClickListener(this)
    val floorAdapter = FloorChooserAdapter(chooserClickListener)

    private class ChooserClickListener(owner: FloorChooserView) : CallbackHolder(owner), FloorChooserAdapter.OnChooserClickListener {
        override fun onFloorChosen(floor: Any?) {
            (owner as FloorChooserView).floorSelection.value = floor
        }
    }

    init {
        addView(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = floorAdapter
        })
    }
}
