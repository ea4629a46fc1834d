package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.talnolor.spf.R

/** The info menu: its entry [pageEntry] opens the imprint page ([InfoPageScreen]). */
class InfoMenuScreen : BaseFragment() {
    var pageEntry: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(R.string.haf_nav_title_imprint)
        val entry = inflater.inflate(android.R.layout.simple_list_item_1, container, false) as TextView
        entry.setText(R.string.haf_nav_title_imprint)
        entry.setOnClickListener(ClickActionListener(4, this))
        pageEntry = entry
        return entry
    }
}

/** The info menu's imprint page. */
typealias InfoPageScreen = de.talnolor.app.menu.navigationactions.InfoView
