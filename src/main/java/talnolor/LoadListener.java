package talnolor;

/**
 * Hears how a load goes. Loaders report through the members they know of; each listener
 * implements the ones it cares for, the others do nothing.
 */
public interface LoadListener {
    default void onLoadStarted() {
    }

    default void onLoadMessage(CharSequence message) {
    }

    default void onLoadFinished() {
    }

    default void onLoadError(CharSequence message) {
    }

    /** The load has finished; onSuccess and onLoaded are the two names loaders use for it. */
    default void onSuccess() {
    }

    default void onLoaded() {
    }

    default void onError(CharSequence message) {
    }

    default void onCancel() {
    }

    default void onCancelled() {
    }
}
