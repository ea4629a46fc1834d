package talnolor;

import android.content.Context;
import android.text.TextUtils;

/**
 * How a journey's info text is shown: lines, where it is cut, and the name the configuration knows it by.
 */
public abstract class JourneyInfo {
    public final Context context;

    public JourneyInfo(Context context) {
        this.context = context;
    }

    /** No ellipsis by default. */
    public TextUtils.TruncateAt getEllipsize() {
        return null;
    }

    public int getMaxLines() {
        return Integer.MAX_VALUE;
    }

    public abstract String getName();
}
