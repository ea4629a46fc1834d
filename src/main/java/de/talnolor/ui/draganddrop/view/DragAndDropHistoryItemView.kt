package de.talnolor.ui.draganddrop.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.data.history.SmartLocation

/** A location history row, by its [smartLocation]'s title, that can be dragged onto the planner's start or destination. */
class DragAndDropHistoryItemView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    lateinit var smartLocation: SmartLocation

    fun bind(location: SmartLocation) {
        smartLocation = location
        text = location.title
    }
}
