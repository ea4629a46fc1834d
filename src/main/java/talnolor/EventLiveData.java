package talnolor;

import androidx.lifecycle.MutableLiveData;

/**
 * The app's name for a MutableLiveData: a view model's state that screens observe and set.
 */
public class EventLiveData<T> extends MutableLiveData<T> {
    public EventLiveData() {
        super();
    }

    public EventLiveData(T value) {
        super(value);
    }

    /** Sends [value] as an event, from any thread. */
    public void postEvent(T value) {
        postValue(value);
    }
}
