package de.talnolor.utils

import android.content.Context
import de.talnolor.spf.R
import java.util.Calendar

/** Texts of the about screen. */
object AppInfoFormatter {
    /** "© <this year> <app name>". */
    @JvmStatic
    fun getCopyrightString(context: Context): String =
        context.getString(R.string.haf_about_copyright, Calendar.getInstance().get(Calendar.YEAR), context.getString(R.string.haf_app_name))
}
