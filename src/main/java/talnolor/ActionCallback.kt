package talnolor

import androidx.activity.result.ActivityResultCallback

/** The answer of an activity result request (a contact, a picked file, the granted permissions ...), as any value. */
typealias ActionCallback = ActivityResultCallback<Any?>
