package talnolor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The state of a list that is loaded: its [items] (null until a load has ended) and whether a
 * load runs ([loading]). A list that is loaded and empty shows its empty hint (ApplyFunction).
 */
open class LoadingListViewModel : ViewModel() {
    val items = MutableLiveData<List<*>?>()
    val loading = MutableLiveData(false)
}
