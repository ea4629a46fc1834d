package talnolor

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * A logged request as its details show it: the request body as text (JSON indented, TaskRunnable2
 * kind 3) and the response as an image or text (BackgroundTask kind 2).
 */
class RequestLogDetailsViewModel : ViewModel() {
    val requestBodyText = MutableLiveData<String>()
    val responseImage = MutableLiveData<Bitmap?>()
    val responseText = MutableLiveData<String>()
}
