package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.spf.R

/** A via field (input_via) with an optional title and a delete button shown while a via is set. */
class ViaInputView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.text_via_title)?.let {
            it.text = title
            it.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    fun setDeleteListener(listener: OnClickListener) {
        findViewById<View>(R.id.button_via_delete).setOnClickListener(listener)
    }

    fun showDeleteButton(show: Boolean) {
        findViewById<View>(R.id.button_via_delete).visibility = if (show) View.VISIBLE else View.GONE
    }
}
