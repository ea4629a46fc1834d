package de.talnolor.app.menu.navigationactions

import android.content.Context
import android.os.Bundle
import de.talnolor.spf.R
import talnolor.AppConfig2
import talnolor.Refreshable
import talnolor.UrlFactory

/**
 * The imprint page of the drawer's Info entry: the web view screen with the page URL_INFO under
 * the imprint title.
 */
class InfoView() : Refreshable() {
    constructor(context: Context) : this() {
        arguments = pageArguments(context)
    }

    /** Made without a context, the page takes its arguments once it is attached. */
    override fun onAttach(context: Context) {
        if (arguments == null) arguments = pageArguments(context)
        super.onAttach(context)
    }

    private fun pageArguments(context: Context) = Bundle().apply {
        putString(ARG + "URL", UrlFactory.localize(context, AppConfig2.config.getString("URL_INFO", "")))
        putString(ARG + "TITLE", context.getString(R.string.haf_nav_title_imprint))
    }
}
