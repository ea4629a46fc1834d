/*
 * Callable that loads a font synchronously through FontRequestWorker.getFontSync, using the key,
 * context, request and index given at construction.
 */
package talnolor;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontRequestWorker;
import android.content.Context;

import java.util.concurrent.Callable;

public final class ResultCallable implements Callable {
    public final String key;
    public final Context context;
    public final FontRequest options;
    public final int index;

    public ResultCallable(String str, Context context, FontRequest options, int i) {
        this.key = str;
        this.context = context;
        this.options = options;
        this.index = i;
    }

    @Override
    public final Object call() {
        FontRequestWorker.TypefaceResult result;
        String string = this.key;
        Context context = this.context;
        FontRequest options = this.options;
        int i = this.index;
        try {
            // Runs on the calling thread, so the caller decides which thread blocks.
            result = FontRequestWorker.getFontSync(string, context, options, i);
        } catch (Throwable e) {
            // Any throwable, errors included, becomes a TypefaceResult with status -3. Callers
            // always get a result object and never an exception.
            result = new FontRequestWorker.TypefaceResult(-3);
        }
        return result;
    }
}
