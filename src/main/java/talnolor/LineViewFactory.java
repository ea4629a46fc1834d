/*
 * Creates a StopInfo view for one stop from two layout flags.
 */
package talnolor;

import android.content.Context;

import de.talnolor.utils.StyledLineResourceProvider;

public final class LineViewFactory {
    public static StopInfo create(Context context, Stop stop, StyledLineResourceProvider styledLineResourceProvider, boolean hasLine, boolean isDirectionBetweenInOutline) {
        StopInfo view;
        // Both flags are passed inverted; the third boolean is true only when hasLine and
        // isDirectionBetweenInOutline are both false, and the remaining arguments are fixed to
        // false or null.
        view = new StopInfo(context, stop, styledLineResourceProvider, !hasLine, !isDirectionBetweenInOutline, (hasLine || isDirectionBetweenInOutline) ? false : true, false, null, null, null, null);
        return view;
    }
}
