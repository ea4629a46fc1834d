package de.talnolor.maps.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import de.talnolor.android.map.R
import de.talnolor.map.viewmodel.MapViewModel
import talnolor.MapSettingData

/**
 * The content over a map with a live map: the licence notice and the button that brings a selected
 * vehicle back to the middle (livemap_recenter_button, hidden until a vehicle's flyout shows it).
 */
class LiveMapContent(context: Context) : BasicMapContent(context) {
    init {
        val recenter = LayoutInflater.from(context).inflate(R.layout.haf_view_livemap_recenter, this, false)
        addView(recenter, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        })
    }

    override fun setupContent(lifecycleOwner: LifecycleOwner, fragmentManager: FragmentManager, mapViewModel: MapViewModel, mapSettingData: MapSettingData) {
        setHasLiveMapButtons(mapSettingData.configuration?.liveMapConfiguration?.livemapButton == true)
    }
}
