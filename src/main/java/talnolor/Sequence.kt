package talnolor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/** LiveData helpers of the profile screens. */
object Sequence {
    /** Follows [source], each value passed through [labeler] (e.g. "Phone: 0123", null for none). */
    @JvmStatic
    fun getLabeledStringLiveData(source: LiveData<String>, labeler: (String?) -> String?): MediatorLiveData<String?> =
        MediatorLiveData<String?>().apply { addSource(source) { value = labeler(it) } }
}
