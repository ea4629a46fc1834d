package talnolor

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher

/** A back press handler of a screen; while enabled it takes the back press from the activity. */
abstract class BackPressedHandler(enabled: Boolean) : OnBackPressedCallback(enabled) {
    abstract fun handleBackPress()

    override fun handleOnBackPressed() = handleBackPress()
}

/** The activity's back press dispatcher, where screens add their [BackPressedHandler]. */
val ComponentActivity.backPressDispatcher: OnBackPressedDispatcher
    get() = onBackPressedDispatcher
