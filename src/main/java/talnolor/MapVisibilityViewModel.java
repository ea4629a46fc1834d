/*
 * ViewModel that holds a single mapVisible StateLiveData of Boolean.
 */
package talnolor;

public final class MapVisibilityViewModel extends androidx.lifecycle.ViewModel {
    public StateLiveData<Boolean> mapVisible;
}
