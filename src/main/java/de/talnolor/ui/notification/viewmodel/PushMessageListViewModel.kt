package de.talnolor.ui.notification.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import talnolor.AbstractPushAbo
import androidx.lifecycle.AndroidViewModel

/** The push messages screen's state: the subscription whose messages are shown, null for all. */
class PushMessageListViewModel(application: Application) : AndroidViewModel(application) {
    val selectedAbo = MutableLiveData<AbstractPushAbo?>()
}
