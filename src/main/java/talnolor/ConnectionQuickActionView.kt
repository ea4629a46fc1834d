package talnolor

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * The quick actions of a connection's details: save it (the history keeps it) and push
 * notifications for it. The details screen sets their state as the connection shows.
 */
class ConnectionQuickActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val saveButton = Button(context)
    val pushButton = Button(context)
    private var pushInSections = false
    private var message: ConnectionDetailsScreen.SubscriptionMessage? = null

    init {
        orientation = HORIZONTAL
        addView(saveButton)
        addView(pushButton)
        updatePushButton()
    }

    /** A saved connection shows as saved and can't be saved again. */
    fun setSaveButtonState(stored: Boolean) {
        saveButton.setText(if (stored) R.string.haf_quick_action_saved else R.string.haf_quick_action_save)
        saveButton.isEnabled = !stored
    }

    fun setPushButtonUnavailable(unavailable: Boolean) {
        pushButton.isEnabled = !unavailable
    }

    /** Push covers only the sections the subscription message names. */
    fun setPushButtonInSections(inSections: Boolean) {
        pushInSections = inSections
        updatePushButton()
    }

    fun setSubscriptionMessage(message: ConnectionDetailsScreen.SubscriptionMessage) {
        this.message = message
        updatePushButton()
    }

    /** A subscribed connection says so; else the button offers push, for some sections or all. */
    private fun updatePushButton() {
        pushButton.setText(when {
            message?.showNotification == false -> R.string.haf_quick_action_push_subscribed
            pushInSections -> R.string.haf_quick_action_push_sections
            else -> R.string.haf_quick_action_push
        })
    }
}
