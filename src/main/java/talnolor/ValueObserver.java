package talnolor;

import androidx.lifecycle.Observer;

/**
 * The app's name for a live data observer.
 */
public interface ValueObserver<T> extends Observer<T> {
}
