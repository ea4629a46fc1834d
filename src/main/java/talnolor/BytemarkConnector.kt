package talnolor

import android.app.Activity

/**
 * The app's side of the Bytemark ticket shop SDK. The app finds an implementation through
 * MapUtils.getService; without the SDK there is none and nothing is bought.
 */
interface BytemarkConnector {
    /** Brings the SDK's session up to date before its state is read. */
    fun prepare()

    fun refresh()

    /** Opens the shop at the product the target names. */
    fun open(activity: Activity, target: String?)
}
