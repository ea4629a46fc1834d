/*
 * Runs typed or set text through EmojiCompat before it reaches the TextView. In load state 1 the
 * changed range is processed at once. In states 0 and 3 the text passes unchanged and a reused
 * EmojiRefreshCallback is registered. When EmojiCompat finishes initialising, that callback
 * reprocesses the view's whole text and restores the selection, but only if this filter is still
 * among the view's filters.
 */
package talnolor;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;
import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

/**
 * A {@link InputFilter} that processes text input and uses the provided {@link TextView} to
 * determine {@link TextView#isInEditMode()}.
 */
public final class EmojiInputFilter implements InputFilter {

    public EmojiRefreshCallback refreshCallback;
    public final TextView textView;

    public EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final CharSequence filter(
            CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        if (this.textView.isInEditMode()) {
            return source;
        }

        final int loadState = EmojiCompat.get().getLoadState();
        // Branches on the integer from EmojiCompat.get().getLoadState(). Any value other than 0, 1 or 3 leaves the text
        // unchanged.
        switch (loadState) {
            case 0:
            case 3:
                final EmojiCompat emojiCompat = EmojiCompat.get();
                // Each filter creates its callback once, on first need, so repeated calls pass the
                // same instance to registerInitCallback.
                if (refreshCallback == null) {
                    refreshCallback = new EmojiRefreshCallback(textView, this);
                }
                emojiCompat.registerInitCallback(refreshCallback);
                return source;
            case 1:
                boolean hasInsertionChanged = true;
                // Skips processing when the view's own current text is written into an empty
                // buffer, e.g. dest "" with dstart = dend = 0 and source being the very object
                // getText() returns; any other insertion is processed.
                if (dend == 0 && dstart == 0 && dest.length() == 0 && source == this.textView.getText()) {
                    hasInsertionChanged = false;
                }
                if (hasInsertionChanged && source != null) {
                    // Cuts source down to the inserted range, e.g. start 2 and end 5 on "abcdefg"
                    // give "cde", so only that part is processed and returned as the replacement.
                    if (start != 0 || end != source.length()) {
                        source = source.subSequence(start, end);
                    }
                    source = EmojiCompat.get().process(source, 0, source.length());
                }
                return source;
            default:
                return source;
        }
    }

    public static final class EmojiRefreshCallback extends EmojiCompat.InitCallback {
        /**
         * Both references are weak, so once this callback is registered with EmojiCompat, it does
         * not by itself keep the view or the filter reachable.
         */
        public final WeakReference<TextView> viewRef;
        /**
         * This reference is strongly held by the provided {@link TextView}, and is used to confirm
         * it was previously registered on the provided text view.
         */
        public final WeakReference<EmojiInputFilter> filterRef;

        public EmojiRefreshCallback(TextView view, EmojiInputFilter inputFilter) {
            viewRef = new WeakReference<>(view);
            filterRef = new WeakReference<>(inputFilter);
        }

        @Override // androidx.emoji2.text.d.e
        public final void onInitialized() {
            // registered ends true only when both referents are still alive and the filter is
            // found, by identity, in the view's current filter array; a cleared reference, a null
            // array or a missing filter makes the callback do nothing.
            boolean registered;
            TextView textView = viewRef.get();
            InputFilter inputFilter = filterRef.get();
            if (inputFilter == null || textView == null) {
                registered = false;
            } else {
                InputFilter[] filters = textView.getFilters();
                if (filters != null) {
                    registered = false;
                    for (int i = 0; i < filters.length; i++) {
                        if (filters[i] == inputFilter) {
                            registered = true;
                        }
                    }
                } else {
                    registered = false;
                }
            }

            if (!registered) {
                return;
            }

            // Text is reprocessed only while the view is attached to a window; a detached view is
            // left as it is.
            if (textView.isAttachedToWindow()) {
                final CharSequence text = textView.getText();
                final EmojiCompat emojiCompat = EmojiCompat.get();
                final CharSequence processed = emojiCompat.process(text, 0, text == null ? 0 : text.length());
                // If process hands back the very same object, nothing needs replacing, so setText
                // is skipped.
                if (text == processed) {
                    return;
                }

                // The selection is read from the processed text before setText and reapplied
                // afterwards. Selection reports -1 for a missing bound, so two bounds set a range
                // and a single bound places the cursor there.
                final int selectionStart = Selection.getSelectionStart(processed);
                final int selectionEnd = Selection.getSelectionEnd(processed);
                textView.setText(processed);
                if (processed instanceof Spannable) {
                    Spannable spannable = (Spannable) processed;
                    if (selectionStart >= 0 && selectionEnd >= 0) {
                        Selection.setSelection(spannable, selectionStart, selectionEnd);
                    } else if (selectionStart >= 0) {
                        Selection.setSelection(spannable, selectionStart);
                    } else if (selectionEnd >= 0) {
                        Selection.setSelection(spannable, selectionEnd);
                    }
                }
            }
        }
    }
}
