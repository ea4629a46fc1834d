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

    /**
     * Sends [value] as an event, from any thread: the observers get it once, then the value is null again, so one
     * observing later (a screen's view made again) does not get it.
     */
    public void postEvent(T value) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> { setValue(value); setValue(null); });
    }
}
