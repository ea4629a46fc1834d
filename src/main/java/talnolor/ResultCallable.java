package talnolor;

import android.content.Context;

import java.util.concurrent.Callable;

/**
 * Any failure from ResultLoader.load, including errors, becomes a Result with code -3, so call
 * never throws.
 */
public final class ResultCallable implements Callable {
    public final String key;
    public final Context context;
    public final LoadRequest options;
    public final int index;

    public ResultCallable(String str, Context context, LoadRequest options, int i) {
        this.key = str;
        this.context = context;
        this.options = options;
        this.index = i;
    }

    @Override
    public final Object call() {
        ResultLoader.Result result;
        String string = this.key;
        Context context = this.context;
        LoadRequest options = this.options;
        int i = this.index;
        try {
            result = ResultLoader.load(string, context, options, i);
        } catch (Throwable e) {
            result = new ResultLoader.Result(-3);
        }
        return result;
    }
}
