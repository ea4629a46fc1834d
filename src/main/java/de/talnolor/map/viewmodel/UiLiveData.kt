package de.talnolor.map.viewmodel

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * A map state that flyouts and tasks set from any thread: [runOnUi] sets it at once on the main
 * thread and posts it from others; [runOnUiDefault] sets its default value (for a request such as
 * "expand the flyout" the default is the request itself).
 */
class UiLiveData<T>(private val defaultValue: T) : MutableLiveData<T>() {
    fun runOnUi(newValue: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) value = newValue else postValue(newValue)
    }

    fun runOnUiDefault() = runOnUi(defaultValue)
}

/** The live map's filter: while enabled the live map shows only vehicles that serve the chosen location. */
class LiveMapFilter(val location: de.talnolor.data.Location?, val isFilterEnabled: Boolean)
