package talnolor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * What the push screens of one activity share: [networkId], the transit network whose
 * subscriptions they show. This app serves one network, so it stays at its first value (null).
 */
class PushCenterViewModel : ViewModel() {
    val networkId: LiveData<String?> = MutableLiveData(null)
}
