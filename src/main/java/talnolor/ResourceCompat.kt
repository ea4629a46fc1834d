package talnolor

import android.content.Context
import androidx.core.content.ContextCompat

/** Resource lookups that work on every API level. */
object ResourceCompat {
    object Impl {
        @JvmStatic
        fun getColor(context: Context, colorResId: Int): Int = ContextCompat.getColor(context, colorResId)
    }
}
