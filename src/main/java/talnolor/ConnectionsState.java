package talnolor;

import androidx.lifecycle.MediatorLiveData;

/**
 * The app's name for a MediatorLiveData: state derived from other LiveData sources.
 */
public class ConnectionsState<T> extends MediatorLiveData<T> {
}
