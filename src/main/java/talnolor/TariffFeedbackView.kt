package talnolor

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.spf.R

/** The line under a tariff list that asks for feedback on the fares; a tap goes to [listener]. */
class TariffFeedbackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    /** Hears the feedback tap, e.g. to open the rating. */
    fun interface FeedbackListener {
        fun onFeedbackClicked()
    }

    var listener: FeedbackListener? = null

    init {
        if (text.isNullOrEmpty()) setText(R.string.haf_tariff_feedback)
        setOnClickListener(ClickActionListener(13, this))
    }
}
