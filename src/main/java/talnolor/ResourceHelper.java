/*
 * Static helpers that load colours, colour state lists and drawables by resource id. State lists
 * and drawables go through AppCompatResources, plain colours through ContextCompat, and nothing
 * holds state.
 */
package talnolor;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

/**
 * Resource lookups that also work for vector drawables and colour state lists on older
 * platforms (through AppCompat).
 */
public final class ResourceHelper {
    public static final Drawables drawableLoader = new Drawables();

    private ResourceHelper() {
    }

    /**
     * Takes the id first and the context second, the reverse of the other helpers here.
     */
    public static ColorStateList getColorStateList(int resId, Context context) {
        return AppCompatResources.getColorStateList(context, resId);
    }

    public static final class Colors {
        public static int getColor(Context context, int resId) {
            return ContextCompat.getColor(context, resId);
        }
    }

    public static final class Compat {
        public static Drawable getDrawable(Context context, int resId) {
            return AppCompatResources.getDrawable(context, resId);
        }
    }

    /**
     * Loads exactly as Compat.getDrawable does; drawableLoader only refers to this class, since
     * its method is static.
     */
    public static final class Drawables {
        public static Drawable getDrawable(Context context, int resId) {
            return AppCompatResources.getDrawable(context, resId);
        }
    }
}
