package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import talnolor.LocationHeaderViewModel
import talnolor.FavoriteChangeListener
import talnolor.LocationImageObserver

/** One location as a row: its icon and name, as its [LocationHeaderViewModel] gives them. */
class LocationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    @JvmField
    val iconView: ImageView = ImageView(context)
    private val nameView = TextView(context)
    /** The distance from the device position, when the model knows it. */
    val distanceView = TextView(context).apply { visibility = GONE }
    /** Marks a favourite location (the location history's favourites); set by [update] through FavoriteChangeListener. */
    @JvmField
    val favoriteView = FavoriteView(context)
    /** The model shown; set by [setViewModel]. */
    lateinit var locationModel: LocationHeaderViewModel
        private set

    init {
        orientation = HORIZONTAL
        addView(iconView)
        addView(nameView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(distanceView)
        addView(favoriteView)
    }

    fun setViewModel(model: LocationHeaderViewModel) {
        locationModel = model
        update()
    }

    /** Shows the model's current name and icon (no icon: the icon hides). */
    fun update() {
        if (!::locationModel.isInitialized) return
        val model = locationModel
        nameView.text = model.getLabel().value
        nameView.typeface = model.getTitleTypeface()
        // A header's own left icon (a station board's) comes before the location's icon.
        val leftIcon = model.getLeftIcon().value
        if (leftIcon != null) LocationImageObserver(this, 1).onChanged(leftIcon) else LocationImageObserver(this, 0).onChanged(model.getIcon().value)
        val distance = model.getDistance()
        distanceView.text = distance?.let { if (it >= 1000) "%.1f km".format(it / 1000.0) else "$it m" }
        distanceView.visibility = if (distance != null) VISIBLE else GONE
        FavoriteChangeListener(this, 0).onChanged(model.isFavorite())
    }
}
