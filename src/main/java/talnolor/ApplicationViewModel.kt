package talnolor

/** The app's names for a view model that holds the application, and the LiveData it combines. */
typealias ApplicationViewModel = androidx.lifecycle.AndroidViewModel

typealias CombinedLiveData<T> = ConnectionsState<T>

typealias FlowLiveData<T> = androidx.lifecycle.LiveData<T>
