package talnolor;

import androidx.lifecycle.Observer;

/**
 * The app's name for a live data observer; its implementations take any value and cast it by
 * their kind.
 */
public interface ValueObserver extends Observer<Object> {
}
