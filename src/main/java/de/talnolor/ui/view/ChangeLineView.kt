package de.talnolor.ui.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.spf.R
import de.talnolor.ui.view.perl.PerlView

/** The row between two rides: the change, with its perl on the details' line. */
class ChangeLineView(context: Context) : LinearLayout(context) {
    val perl = PerlView(context)
    private val textView = TextView(context).apply { setText(R.string.haf_conn_change) }

    init {
        addView(perl, LayoutParams(24, LayoutParams.MATCH_PARENT))
        addView(textView)
    }

    /** Tells where and for how long the change is ("Change at X (6 min)"). */
    fun setText(text: CharSequence) {
        textView.text = text
    }
}
