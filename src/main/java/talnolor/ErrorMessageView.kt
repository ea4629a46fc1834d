package talnolor

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * An error message with a button below it for what the user can do about it (e.g. try again); the
 * owner shows the [actionButton] only while that action is offered.
 */
class ErrorMessageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    @JvmField val textView = TextView(context)
    @JvmField val actionButton = Button(context)

    init {
        orientation = VERTICAL
        addView(textView)
        addView(actionButton)
    }
}
