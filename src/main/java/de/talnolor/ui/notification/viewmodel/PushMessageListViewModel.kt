package de.talnolor.ui.notification.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import talnolor.AbstractPushAbo
import talnolor.ApplicationViewModel

/** The push messages screen's state: the subscription whose messages are shown, null for all. */
class PushMessageListViewModel(application: Application) : ApplicationViewModel(application) {
    val selectedAbo = MutableLiveData<AbstractPushAbo?>()
}
