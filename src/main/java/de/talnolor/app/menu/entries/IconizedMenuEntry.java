/*
 * A menu entry that gives its icon as a drawable for a context.
 */
package de.talnolor.app.menu.entries;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface IconizedMenuEntry {
    Drawable getIcon(Context context);
}
