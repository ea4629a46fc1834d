package de.talnolor.maps.floorchooser

import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** The bottom sheet's list of all floors, highest first; a tap picks a floor. */
class FloorChooserBottomSheetContent(context: Context) : FrameLayout(context) {
    lateinit var floorAdapter: FloorChooserAdapter
    private val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }

    init {
        addView(list)
    }

    /** Lists [model]'s floors, highest first; a pick goes to [listener]. [selection]: the floor shown. */
    fun setup(model: FloorModel?, selection: MutableLiveData<Any?>, listener: FloorChooserAdapter.OnChooserClickListener) {
        floorAdapter = FloorChooserAdapter(listener)
        floorAdapter.floors = model?.floors?.value.orEmpty().reversed()
        list.adapter = floorAdapter
        list.scrollToPosition(floorAdapter.floors.indexOf(selection.value).coerceAtLeast(0))
    }
}
