package de.talnolor.utils

import android.content.Context
import de.talnolor.data.more.MoreScreenItem

/** The URL a web entry opens: its target, read as a string resource name when one exists by that name. */
fun MoreScreenItem.getTargetUrl(context: Context): String =
    TalnolorTextUtils.getResourceStringByName(context, actionTarget, actionTarget) ?: ""
