/*
 * Holds three event-style LiveData values, an integer, a string and a boolean, that survive
 * configuration changes.
 */
package talnolor;

public final class SearchStateViewModel extends androidx.lifecycle.ViewModel {
    public final EventLiveData<Integer> numberState = new EventLiveData<>();
    public final EventLiveData<String> textState = new EventLiveData<>();
    public final EventLiveData<Boolean> flagState = new EventLiveData<>();
}
