/*
 * Static helper that rebases the given theme against its Resources' current configuration.
 */
package talnolor;

import android.content.res.Resources;

public final class ThemeUtils {
    public static void rebaseTheme(Resources.Theme mResourceTheme) {
        mResourceTheme.rebase();
    }
}
