package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.data.Journey
import haf.MessageAdapter

/**
 * The head of the journey details: the journey's line and where it goes ("U1 → Südfriedhof"), with the
 * heads of the messages its [messageAdapter] gives (the header info messages) on the lines below.
 */
class JourneyDirectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    /** The view that shows the direction: this one. */
    val directionView: View get() = this

    private var direction: CharSequence? = null
    private var messageAdapter: MessageAdapter? = null

    /** [showOperator] adds the line's operator where the product names one. */
    fun setJourney(journey: Journey?, showOperator: Boolean) {
        direction = journey?.let {
            val operator = if (showOperator) it.product?.operator?.name?.let { op -> " ($op)" } ?: "" else ""
            "${it.product?.name ?: ""} → ${it.destination ?: ""}$operator"
        }
        show()
    }

    /** The messages shown beside the direction; null shows none. */
    fun setMessageAdapter(adapter: MessageAdapter?) {
        messageAdapter = adapter
        show()
    }

    private fun show() {
        val messages = messageAdapter?.messages.orEmpty().mapNotNull { it.head ?: it.text }
        text = if (direction == null && messages.isEmpty()) null else (listOfNotNull(direction) + messages).joinToString("\n")
    }
}
