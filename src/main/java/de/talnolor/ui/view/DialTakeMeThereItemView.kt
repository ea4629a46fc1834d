package de.talnolor.ui.view

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.data.history.SmartLocationCandidate

/** One location of the quick-access dial: shows [item]'s title. */
class DialTakeMeThereItemView(context: Context, val item: SmartLocationCandidate) : AppCompatTextView(context) {
    init {
        text = item.data.title
    }
}
