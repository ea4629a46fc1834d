package talnolor

import android.app.Dialog

/** Where a location taken from elsewhere goes in the request: its start (ActionClickListener2 kind 6). */
enum class InsertPosition { INSERT_AS_START }

/**
 * Holds the dialog that asks where a location goes in the request while the suspended caller waits for the
 * answer ([InsertPosition]); null: no dialog shown.
 */
open class DialogHolder {
    var dialog: Dialog? = null
}
