package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.data.Journey

/** The head of the journey details: the journey's line and where it goes ("U1 → Südfriedhof"). */
class JourneyDirectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    /** The view that shows the direction: this one. */
    val directionView: View get() = this

    /** [showOperator] adds the line's operator where the product names one. */
    fun setJourney(journey: Journey?, showOperator: Boolean) {
        text = journey?.let {
            val operator = if (showOperator) it.product?.operator?.name?.let { op -> " ($op)" } ?: "" else ""
            "${it.product?.name ?: ""} → ${it.destination ?: ""}$operator"
        }
    }
}
