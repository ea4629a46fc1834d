package talnolor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The request log's view of one logged request: its body as shown, JSON indented. */
class RequestLogViewModel : ViewModel() {
    val requestBodyText = MutableLiveData<String>()
}
