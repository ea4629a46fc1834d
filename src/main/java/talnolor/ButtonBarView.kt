package talnolor

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** A row of buttons; a tap on one hands its [ButtonModel] to [onButtonClick]. */
class ButtonBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var onButtonClick: ((ButtonModel) -> Unit)? = null
}
