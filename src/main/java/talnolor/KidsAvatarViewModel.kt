package talnolor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.talnolor.utils.livedata.Event

/** The kids app avatar's state, shared by the kids screens (scope "KidsAppAvatarViewModel"). */
class KidsAvatarViewModel : ViewModel() {
    /** The kids screens open over the avatar are left. */
    val closeEvent = MutableLiveData<Event<Unit>>()
}
