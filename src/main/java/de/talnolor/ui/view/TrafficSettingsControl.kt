package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import de.talnolor.android.map.R

/**
 * The mobility map's control for its traffic settings: a row with the settings' text
 * (text_mobilitymap_traffic_settings).
 */
class TrafficSettingsControl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_mobilitymap_traffic_settings, this, true)
    }
}
