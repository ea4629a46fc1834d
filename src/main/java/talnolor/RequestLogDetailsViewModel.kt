package talnolor

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** A logged request's response as its details show it: an image, or text. */
class RequestLogDetailsViewModel : ViewModel() {
    val responseImage = MutableLiveData<Bitmap?>()
    val responseText = MutableLiveData<String>()
}
