/*
 * Draws one emoji glyph in the metadata repository's typeface, then restores the paint's previous
 * typeface so later text drawn with the same Paint keeps its font.
 */
package talnolor;

import androidx.emoji2.text.EmojiMetadata;
import androidx.emoji2.text.EmojiSpan;
import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public final class EmojiFontSpan extends EmojiSpan {
    public EmojiFontSpan(EmojiMetadata metadata) {
        super(metadata);
    }

    @Override
    public void draw(Canvas canvas, @SuppressLint("UnknownNullness") CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        androidx.emoji2.text.EmojiCompat.get().getClass();
        EmojiMetadata metadata = this.metadata;
        Typeface emojiTypeface = metadata.repository.typeface;
        // Saved so the caller's Paint can be put back after drawing.
        Typeface oldTypeface = paint.getTypeface();
        paint.setTypeface(emojiTypeface);
        int codepoint = metadata.index;
        // Each emoji takes two chars in the shared array, so index 5 draws chars 10 and 11.
        canvas.drawText(metadata.repository.emojiCharArray, codepoint * 2, 2, x, y, paint);
        paint.setTypeface(oldTypeface);
    }
}
