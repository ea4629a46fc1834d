/*
 * Wraps an InputContentInfo behind the empty InputContentHolder interface. InputContentInfoHolder
 * keeps the platform object, returns it untyped and forwards requestPermission to it.
 */
package talnolor;

import android.view.inputmethod.InputContentInfo;

/**
 * Wrapper holding an {@link InputContentInfo}.
 */
public final class InputContentWrapper {

    public final InputContentHolder content;

    public InputContentWrapper(InputContentInfoHolder contentInfo) {
        content = contentInfo;
    }

    public static final class InputContentInfoHolder implements InputContentHolder {
        public final InputContentInfo contentInfo;

        public InputContentInfoHolder(Object inputContentInfo) {
            // The cast happens at construction, so an argument of another type fails here with
            // ClassCastException rather than on later use.
            contentInfo = (InputContentInfo) inputContentInfo;
        }

        public final Object getContentInfo() {
            return contentInfo;
        }

        public final void requestPermission() {
            contentInfo.requestPermission();
        }
    }

    public interface InputContentHolder {}
}
